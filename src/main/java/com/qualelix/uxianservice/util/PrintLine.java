/*
 * Sends one customer receipt to a networked ESC/POS receipt printer over a raw TCP socket on port
 * 9100. The constructor opens the connection; print then writes the whole receipt once, mixing raw
 * control bytes on the socket stream with GBK-encoded text sent through a writer wrapped around
 * that same stream, and closes both at the end, so each instance serves a single print. Column
 * positions come from Fix_Lenth, character size from POS_S_TextOut, and Fix_String_Lenth pads the
 * table header. All receipt content is read from the GS_INFO map and the order lists the caller
 * builds.
 */
package com.qualelix.uxianservice.util;

import android.text.TextUtils;
import android.util.Log;

import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.dto.OrderInfo;
import com.qualelix.uxianservice.dto.VADishIngredients;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrintLine {
		static int PRINT_PORT = 9100;
		/**
		 * Running total of add-on ingredient charges; it grows with every print on this instance
		 * and is never reset.
		 */
		double basePrice = 0;
		String TAG = "【uxian_service】";

		Socket socket;
		OutputStream socketOut = null;
		OutputStreamWriter writer = null;
		String printIP;
		
		/**
		 * Header labels for the dish table: name, quantity, subtotal.
		 */
		String[] Colum_Name = { "品名", "数量", "小计" };

		/**
		 * Connects at once: the Socket constructor blocks until connected and throws if the host
		 * refuses or cannot be reached, so the caller must catch the exception before it can call
		 * print. The writer encodes text as GBK bytes so Chinese text goes out in that encoding.
		 */
		public PrintLine(String ip) throws Exception
		{
			socket = new Socket(ip, PRINT_PORT);
			socket.setKeepAlive(false);
			socket.setSoTimeout(100);
			socketOut = socket.getOutputStream();
			writer = new OutputStreamWriter(socketOut, "GBK");
			VALog.e("链接状态："+socket.isConnected());
		}

		/**
		 * Returns "ok" once the full receipt is written and the streams are closed, or "fail" when
		 * any write throws IOException, after trying to close the stream. GS_INFO must contain
		 * GS_payTime, and sundaryOrderList must be non-null whenever orderList has entries; other
		 * missing keys are printed as the text "null".
		 */
		public String print(List<LinkedHashMap<String, Object>> PRINT_DATA, List<OrderInfo> orderList, List<OrderInfo> sundaryOrderList, Map<String, String> GS_INFO)
		{
			try {
				byte[] bs=new byte[]{
						(byte) 0x1d,0x68,
						(byte) 0x78,
						(byte) 0x1d,0x48,
						0x10,
						(byte) 0x1d,0x6b,0x02
				};
				byte CLEAR_FONT_c[] = { 0x1d, 0x21, 0x00 };
				byte CLEAR_FONT_b[] = { 0x1B, 0x21, 0x08 };
				String dishName = "";
				double  Price = 0.0d;
				
				// 初始化打印机（ESC @）
				socketOut.write(27);
				// ESC @ resets the printer to its default modes before anything is printed.
				socketOut.write(64);
				// GS ! with 0x22 selects triple width and height, and ESC ! 0x08 turns on
				// emphasized mode for the shop name.
				socketOut.write(POS_S_TextOut(3,3));//设置打印字体大小
				socketOut.write(CLEAR_FONT_b);
				writer.write("            " + GS_INFO.get("GS_Name")+" \r\n");
				// Each writer.flush before a raw socketOut.write keeps the order: the writer
				// buffers text, so without flushing, the control bytes would reach the printer
				// ahead of the text they follow.
				writer.flush();
				socketOut.write(10);
				writer.flush();
				// GS ! 0 returns to normal character size.
				socketOut.write(CLEAR_FONT_c);
				writer.flush();
				//桌 号
				socketOut.write(POS_S_TextOut(2,2));//设置打印字体大小
				socketOut.write(CLEAR_FONT_b);
				writer.write(GS_INFO.get("GS_TableId") + " \r\n");
				writer.flush();
				socketOut.write(10);
				writer.flush();
				socketOut.write(CLEAR_FONT_c);
				writer.flush();
				//用 户 信 息
				writer.write(GS_INFO.get("GS_User_Name") + " \r\n");
				writer.flush();
				// GS_Tel is optional; the key is absent when the customer has no phone number.
				if(GS_INFO.containsKey("GS_Tel"))
					writer.write(GS_INFO.get("GS_Tel") + " \r\n");
				writer.flush();
				writer.write(GS_INFO.get("GS_preOrder19dianId") + " \r\n");
				writer.flush();
				//基 本 信 息--结束
				//点的信息   
				writer.write("----------------------------------------\r\n");
				writer.flush();
				// With no dish entries only "直接支付" is printed; sundry items are printed only
				// inside this branch.
				if(orderList!=null && orderList.size()!=0){
					// Header: name padded to 26 characters, quantity and subtotal to 7 each; the
					// rows below use absolute dot positions instead.
					writer.write(Fix_String_Lenth(1, Colum_Name[0], 26)
							+ Fix_String_Lenth(0, Colum_Name[1], 7)
							+ Fix_String_Lenth(1, Colum_Name[2], 7) + "\r\n");
					for (int i = 0; i < orderList.size(); i++) {
						OrderInfo info=orderList.get(i);
						// Price is reset per dish, so it holds only this line's subtotal.
						Price = 0.0d;
						dishName = orderList.get(i).dishName;
						StringBuilder sb = new StringBuilder();
						// A taste with id 0 counts as no taste.
						if(info.getDishTaste()!=null && info.getDishTaste().getTasteId()!=0)
							sb.append(info.getDishTaste().tasteName);
						
						// The label in parentheses joins up to three parts: taste, price variant
						// name and mark name; a mark name equal to the text "null" counts as
						// missing. The order differs by branch: with a mark the taste comes first,
						// without one the price name comes first.
						if(!TextUtils.isEmpty(info.getDishPriceName())){
							if(!TextUtils.isEmpty(info.getMarkName())  && !"null".equals(info.getMarkName())){
								if(!TextUtils.isEmpty(sb.toString()))
									writer.write(dishName + "("+sb.toString()+" "+info.getDishPriceName()+ " "+ info.getMarkName() + ")");
								else
									writer.write(dishName + "("+info.getDishPriceName()+" "+ info.getMarkName() + ")");
							}else{
								if(!TextUtils.isEmpty(sb.toString()))
									writer.write(dishName + "("+info.getDishPriceName()+" "+sb.toString() + ")");
								else
									writer.write(dishName + "("+info.getDishPriceName()+ ")");
							}
						}else if(!TextUtils.isEmpty(info.getMarkName()) && !"null".equals(info.getMarkName())){
							if(!TextUtils.isEmpty(sb.toString()))
								writer.write(dishName + "("+sb.toString()+" "+ info.getMarkName() + ")");
							else
								writer.write(dishName + "("+info.getMarkName()+ ")");
						}else{
							if(!TextUtils.isEmpty(sb.toString()))
								writer.write(dishName + "("+sb.toString()+")");
							else
								writer.write(dishName);
						}
						writer.flush();
						// Moves to absolute position 355 dots for the quantity column; 455 below
						// is the subtotal column.
						socketOut.write(Fix_Lenth(355), 0, Fix_Lenth(355).length);
						//数量
						writer.write(orderList.get(i).quantity+"");
						writer.flush();
						socketOut.write(Fix_Lenth(455), 0, Fix_Lenth(455).length);
						// Subtotal is unitPrice × quantity, e.g. 12.5 × 2 = 25.0; add-on charges
						// go on their own rows and are not part of it.
						Price += orderList.get(i).unitPrice*orderList.get(i).quantity;
						writer.write(StringUtil2.format("", Price) + "\r\n");
						
						//加料
						 if(info.getDishIngredients()!=null){
								List<VADishIngredients> dList=info.getDishIngredients();
								if(info.getDishIngredients().size()>0){
									for(int j=0;j<dList.size();j++){
										double price=dList.get(j).quantity*dList.get(j).ingredientsPrice;
										writer.write("   -"+dList.get(j).ingredientsName);
										writer.flush();
										socketOut.write(Fix_Lenth(355), 0,
												Fix_Lenth(355).length);
										// The printed add-on quantity is the per-dish amount times
										// the dish count, e.g. 2 per dish × 3 dishes = 6.
										writer.write((dList.get(j).quantity*info.quantity)+"");
										writer.flush();
										socketOut.write(Fix_Lenth(455), 0, Fix_Lenth(455).length);
										// Charge is ingredientsPrice × ingredient quantity × dish
										// quantity, e.g. 1.5 × 2 × 3 = 9.0, and is also added to
										// basePrice.
										price=dList.get(j).ingredientsPrice*dList.get(j).quantity*info.quantity;
										writer.write(StringUtil2.format("", price) + "\r\n");
										this.basePrice+=price;
									}
								}
						 }
					}		
					writer.write((char)10);
					writer.flush();
					for (int i = 0; i < sundaryOrderList.size(); i++) {
						writer.write(sundaryOrderList.get(i).dishName);
						writer.flush();
						socketOut.write(Fix_Lenth(355), 0, Fix_Lenth(355).length);
						//数量
						if(sundaryOrderList.get(i).quantity>0){
							writer.write(sundaryOrderList.get(i).quantity + "");
						}else{
							writer.write("1");
						}
						writer.flush();
						socketOut.write(Fix_Lenth(455), 0, Fix_Lenth(455).length);
						writer.write(StringUtil2.format("", sundaryOrderList.get(i).unitPrice) + "\r\n");
					}
				}else{
					writer.write("直接支付\r\n");
				}
				writer.write("----------------------------------------\r\n");
				// The count printed is PRINT_DATA.size(), the number of entries in the parsed
				// order list.
				writer.write("份数：" + PRINT_DATA.size() + "份\r\n");
				writer.write("原价：" +  GS_INFO.get("GS_OrginalPrice")+ "元\r\n");
				writer.write("立减：" +  GS_INFO.get("GS_SavedAmount")+ "元\r\n");
				writer.flush();
				// A second ESC @ clears the emphasized and size modes set above before the totals
				// are printed at double size.
				socketOut.write(27);
				socketOut.write(64);
				socketOut.write(POS_S_TextOut(2,2));//设置打印字体大小
				writer.write("已付金额：" + GS_INFO.get("GS_paySum") + "元 \r\n");
				if(GS_INFO.containsKey("GS_refundMoneySum"))
					writer.write("已退金额：" + GS_INFO.get("GS_refundMoneySum") + "元 \r\n");
				writer.write("客户签名：\r\n");
				writer.flush();
				socketOut.write(CLEAR_FONT_c);
				writer.flush();
				// Trimmed before the check, so a blank pay time leaves out the line.
				if (GS_INFO.get("GS_payTime").trim().length() > 0) {
					writer.write("支付时间：" + GS_INFO.get("GS_payTime") + " \r\n");
				}
				writer.write( GS_INFO.get("GS_printTime") + " \r\n");
				writer.flush();
				// ESC d 4 prints the buffer and feeds four lines, then ESC m requests a partial
				// cut.
				writer.write(27);
				writer.write(100);
				writer.write(4);		
				writer.write((char)10);
				writer.flush();
				writer.write(27);
				writer.write(109);
				// Closing the writer flushes the last bytes and closes the socket output stream,
				// which also closes the socket.
				writer.close();
				socketOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					// Closing the stream closes the socket here too, so a failed instance cannot
					// be reused.
					socketOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return "fail";
			}
			return "ok";
		}

		/**
		 * 设置绝对打印位置（ESC $）
		 */
		public byte[] Fix_Lenth(int s) {
			// ESC $ nL nH sets the print position in dots from the line start, split into low and
			// high bytes: 355 gives 0x63 0x01, 455 gives 0xC7 0x01.
			return new byte[] { 0x1b, 0x24, (byte) (s % 256), (byte) (s / 256) };
		}
		
		/**
		 * 设置打印字体大小（宽、高倍数）
		 */
		public static byte[] POS_S_TextOut(int w, int h) {
			// GS ! n puts width minus one in the high nibble and height minus one in the low
			// nibble: (3,3) gives 0x22, (2,2) gives 0x11. Multipliers outside 1..8 are not
			// checked.
			return new byte[] { 0x1D, 0x21,
					(byte) (((w - 1) << 4) + (h - 1))};

		}

		/**
		 * 字符串补位统一：用空格补足到指定长度
		 */
		public String Fix_String_Lenth(int type, String strs, int len) {
			strs.replace("(", "（");
			strs.replace(")", "）");
			strs.replace(" ", "　");
			strs.replaceAll(":", "：");
			
			Log.i("xxl-c",(strs.contains("："))+"");
			Log.i("xxl-c",(strs.contains(":"))+"");
			String strtemp = "";
			try {
				// Decodes the platform-default bytes as UTF-8; where the default charset is UTF-8
				// the text is unchanged.
				strtemp = new String(strs.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int len1 = 0;
			int i_count = 0;
			int f_count = 0;//阿拉伯数字和英文均视为半角
			int blank = 0;
			// Counts ASCII digits, ASCII letters, spaces and colons; the colon test is a separate
			// if, but ':' matches none of the earlier branches, so it is counted once.
			for (int i = 0; i < strs.length(); i++) {
				char c = strs.charAt(i);
				if (c >= '0' && c <= '9') {
					i_count++;
				} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
					f_count++;
				}else if(c==' '){
					blank++;
				}if(c==':'){
					f_count++;
				}
			}
			int total=i_count+f_count+blank;
			// The count is rounded down to even, e.g. 3 such characters give len1 = 2.
			if(total%2==0){
				len1+=total;
			}else{
				len1+=(total-1);
			}
			Log.i("xxl-blank",blank+"");
			Log.i("xxl-len1",len1+"");
			Log.i("xxl-strtemp",strtemp+"::::"+strtemp.length());
			// Both types pad the same way, appending spaces until length minus len1 reaches len.
			// Example: "品名" with len 26 has len1 0, gains 24 spaces and ends at 26 characters;
			// "AB1" with len 7 has len1 2 and grows to 9 characters.
			switch (type) {
			case 0:
				while ((strtemp.length() - len1) < len) {
					strtemp += " ";
				}
				break;
			case 1:
				while ((strtemp.length() - len1) < len) {
					strtemp += " ";
				}
				break;
			}
			return strtemp;
		}

		/**
		 * After print completes this is normally true, since both of its paths close the stream.
		 */
		public Boolean isClosed(){
			if(socket.isClosed()){
				return true;
			}else{
				return false;
			}
		}

	}

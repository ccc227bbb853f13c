/*
 * Stand-in for the app's back end (the VAmsg.aspx message service, its SMS gateway and its update download).
 * Answers the app's `type` + `msg` forms with the app's own message classes; state in memory, seeded from backend.json.
 */
package standin;

import com.qualelix.uxianservice.bean.EvaluationDetail;
import com.qualelix.uxianservice.bean.EvaluationPercent;
import com.qualelix.uxianservice.bean.OrderPreferentialDetail;
import com.qualelix.uxianservice.dto.CustomerOrder;
import com.qualelix.uxianservice.dto.DishIngredientsDetail;
import com.qualelix.uxianservice.dto.OrderPayMode;
import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.dto.PreOrderLog;
import com.qualelix.uxianservice.dto.RefundDetail;
import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.dto.ZZB_DishDetails;
import com.qualelix.uxianservice.http.JsonParse;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.message.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The back end: a JDK HttpServer on 127.0.0.1 serving POST /VAmsg.aspx and GET /download/uxianservice.apk.
 */
public class BackEnd {

	/** How long an SMS code stays valid, in ms (a test may set 0). */
	public static long codeValidity = 5 * 60 * 1000L;
	/** Least time between two voice codes for one phone, in ms. */
	public static long voiceInterval = 10 * 60 * 1000L;
	/** Page size of the customer details list (1284). */
	public static int customerPageSize = 10;

	static final String DATA = "stubs/server/standin/backend.json";

	public static class Data {
		public String servicePhone, helpUrl, shopVipWebUrl, shoppingMallURL;
		public Version version;
		public Map<String, String> authorities;
		public List<String> clientShow;
		public List<Shop> shops;
		public List<Employee> employees;
		public List<Customer> customers;
		public List<Order> orders;
		public List<Dish> dishes;
		public List<Ingredient> ingredients;
		public List<Evaluation> evaluations;
	}

	public static class Version {
		public String latestBuild, description;
		public boolean forceUpdate;
	}

	public static class Shop {
		public int id, city, level, score, upgradeScore, sold, members, monthMembers, cityTopMembers, monthTopMembers;
		public String name, cityName;
	}

	public static class Employee {
		public int id;
		public String phone, name, number;
		public Map<Integer, List<String>> rights = new LinkedHashMap<Integer, List<String>>();
	}

	public static class Customer {
		public long id;
		public String name, phone, registered, picture;
		public short sex;
		public double balance;
	}

	public static class Order {
		public long id, customer;
		public int shop, seatedBy;
		public String paid, desk = "", invoice = "", payMode = "微信支付";
		public double paidSum, deduction;
		public boolean seated, approved, coupon, shared;
		public List<Map<String, Object>> dishes = new ArrayList<Map<String, Object>>();
		public List<SundryInfoResponse> sundries = new ArrayList<SundryInfoResponse>();
		public List<OrderPreferentialDetail> preferential = new ArrayList<OrderPreferentialDetail>();
		public List<Refund> refunds = new ArrayList<Refund>();
	}

	public static class Refund {
		public String name, time;
		public double amount;
	}

	public static class Dish {
		public int menu, company, shop, dish, priceId;
		public String name, scale;
		public float price;
		public boolean sellOff;
	}

	public static class Ingredient {
		public int id, shop;
		public String name;
		public double price;
		public boolean sellOff;
	}

	public static class Evaluation {
		public int shop, value;
		public long order;
		public String name, phone, time, content = "";
	}

	static final Map<Integer, Class<? extends UXNetworkMessage>> REQUESTS = new HashMap<Integer, Class<? extends UXNetworkMessage>>();
	static {
		REQUESTS.put(1090, ZZB_VAPreOrderListRequest.class);
		REQUESTS.put(1092, UXPreOrderListDetailRequest.class);
		REQUESTS.put(1094, UXPreOrderConfrimRequest.class);
		REQUESTS.put(1098, UXPreOrderRefundRequest.class);
		REQUESTS.put(1204, UXModifyUserInfoRequest.class);
		REQUESTS.put(1206, UXQueryShopListRequest.class);
		REQUESTS.put(1222, UXQueryUpdateInfoResqeust.class);
		REQUESTS.put(1234, ZZB_DishManageRoleRequest.class);
		REQUESTS.put(1238, ZZB_DishSellOffRequest.class);
		REQUESTS.put(1240, ZZB_PushTokenUpdateRequest.class);
		REQUESTS.put(1263, UXClientDishPriceModifyRequest.class);
		REQUESTS.put(1270, ZZB_ClientRetrospectCustomerRequest.class);
		REQUESTS.put(1272, ZZB_ClientRetrospectCustomerOrderRequest.class);
		REQUESTS.put(1274, ZZB_ClientRetrospectCustomerOrderDetailRequest.class);
		REQUESTS.put(1276, ZZB_ClientRetrospectCustomerChangeBalanceRequest.class);
		REQUESTS.put(1280, ZZB_ClientCheckShopVipUsersInfoRequest.class);
		REQUESTS.put(1282, ZZB_RoleCheckRequest.class);
		REQUESTS.put(1284, ZZB_CustomerDetailsRequest.class);
		REQUESTS.put(1288, ZZB_ModifyDeskNumberRequest.class);
		REQUESTS.put(1290, ZZB_DishAllSearchRequest.class);
		REQUESTS.put(1292, ZZB_PreOrderListAttachRequest.class);
		REQUESTS.put(1321, ZZBCheckDishIngredientsRequest.class);
		REQUESTS.put(1323, ZZBSellOffDishIngredientsRequest.class);
		REQUESTS.put(1502, ZZBClientShopPreorderListRequest.class);
	}

	public Data data;
	public final Map<Integer, Shop> shops = new LinkedHashMap<Integer, Shop>();
	public final Map<Integer, Employee> employees = new LinkedHashMap<Integer, Employee>();
	public final Map<Long, Customer> customers = new LinkedHashMap<Long, Customer>();
	public final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
	public final Map<Integer, Dish> dishes = new LinkedHashMap<Integer, Dish>();
	public final Map<Integer, Ingredient> ingredients = new LinkedHashMap<Integer, Ingredient>();
	/** cookie → employee id */
	public final Map<String, Integer> cookies = new HashMap<String, Integer>();
	/** push alias → employee id */
	public final Map<String, Integer> aliases = new HashMap<String, Integer>();
	public final List<String> crashReports = new ArrayList<String>();
	/** price-change task id → dish price id */
	public final Map<Long, Integer> priceTasks = new LinkedHashMap<Long, Integer>();

	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Long> codeTimes = new HashMap<String, Long>();
	private final Map<String, Long> voiceTimes = new HashMap<String, Long>();
	private final Random random = new Random();
	private final ObjectMapper mapper = new ObjectMapper();
	private HttpServer server;

	BackEnd() throws IOException {
		mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
		reset();
	}

	/** Drops every change and session: the state is the seed data again. */
	public synchronized void reset() throws IOException {
		for (Map<?, ?> m : new Map<?, ?>[] { shops, employees, customers, orders, dishes, ingredients, cookies, aliases,
				priceTasks, codes, codeTimes, voiceTimes }) {
			m.clear();
		}
		crashReports.clear();
		data = mapper.readValue(new File(DATA), Data.class);
		for (Shop s : data.shops) shops.put(s.id, s);
		for (Employee e : data.employees) employees.put(e.id, e);
		for (Customer c : data.customers) customers.put(c.id, c);
		for (Order o : data.orders) orders.put(o.id, o);
		for (Dish d : data.dishes) dishes.put(d.priceId, d);
		for (Ingredient i : data.ingredients) ingredients.put(i.id, i);
	}

	public static BackEnd start(int port) throws IOException {
		final BackEnd b = new BackEnd();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.createContext("/VAmsg.aspx", ex -> b.message(ex));
		b.server.createContext("/download/uxianservice.apk", ex -> send(ex, "application/vnd.android.package-archive", apk()));
		b.server.start();
		return b;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code the SMS gateway sent to this phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Opens a session for the employee and gives its cookie. */
	public synchronized String newCookie(int employeeId) {
		String cookie = UUID.randomUUID().toString().replace("-", "");
		cookies.put(cookie, employeeId);
		return cookie;
	}

	private void message(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		UXNetworkMessage resp;
		try {
			resp = answer(Integer.parseInt(form.get("type")), form.get("msg"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			resp = result(new UXNetworkMessage(), 0);
		}
		send(ex, "application/json; charset=utf-8", JsonParse.getInstance().getJsonFromObject(resp).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	synchronized UXNetworkMessage answer(int type, String msg) {
		JsonParse json = JsonParse.getInstance();
		if (type == 1202) {
			return register(json.getObjectFromJson(msg, UXUserRegisterRequest.class));
		} else if (type == 1232) {
			return voice(json.getObjectFromJson(msg, VAClientSendVoiceMessageRequest.class));
		} else if (type == 1230) {
			crashReports.add(json.getObjectFromJson(msg, ZZB_SendErrorMessageRequest.class).errorInfo);
			return result(new ZZB_SendErrorMessageResponse(), 1);
		}
		Class<? extends UXNetworkMessage> cls = REQUESTS.get(type);
		if (cls == null) {
			return result(new UXNetworkMessage(), 0);
		}
		UXNetworkMessage req = json.getObjectFromJson(msg, cls);
		Employee e = req.cookie == null || !cookies.containsKey(req.cookie) ? null : employees.get(cookies.get(req.cookie));
		if (e == null) {
			return result(new UXNetworkMessage(), -1101);
		}
		try {
			if (!e.rights.containsKey(cls.getField("shopId").getInt(req))) {
				return result(new UXNetworkMessage(), -2130);
			}
		} catch (ReflectiveOperationException noShopField) {
		}
		switch (type) {
		case 1204: {
			UXModifyUserInfoRequest r = (UXModifyUserInfoRequest) req;
			e.name = r.name;
			e.number = r.employeeNumber;
			return result(new UXModifyUserInfoResponse(), 1);
		}
		case 1206: {
			UXQueryShopListResponse resp = new UXQueryShopListResponse();
			resp.servicePhone = data.servicePhone;
			resp.employeeShop = shopsOf(e);
			return result(resp, 1);
		}
		case 1282: {
			ZZB_RoleCheckRequest r = (ZZB_RoleCheckRequest) req;
			return result(new ZZB_RoleCheckResponse(), has(e, r.shopId, r.authorityCode) ? 1 : -3102);
		}
		case 1222: {
			UXQueryUpdateInfoResponse resp = new UXQueryUpdateInfoResponse();
			resp.latestBuild = data.version.latestBuild;
			resp.latestUpdateDescription = data.version.description;
			resp.latestUpdateUrl = url() + "/download/uxianservice.apk";
			resp.forceUpdate = data.version.forceUpdate;
			return result(resp, 1);
		}
		case 1240:
			aliases.put(((ZZB_PushTokenUpdateRequest) req).pushToken, e.id);
			return result(new ZZB_PushTokenUpdateResponse(), 1);
		case 1090: {
			ZZB_PreOrderList2Response resp = new ZZB_PreOrderList2Response();
			resp.shoppingMallURL = data.shoppingMallURL;
			resp.preOrderList = new ArrayList<PreOrderList2Model>();
			for (Order o : ordersOf(0, ((ZZB_VAPreOrderListRequest) req).shopId)) {
				if (!o.approved) {
					resp.preOrderList.add(listItem(o));
				}
			}
			return result(resp, 1);
		}
		case 1292: {
			ZZB_PreOrderListAttachRequest r = (ZZB_PreOrderListAttachRequest) req;
			ZZB_PreOrderListAttachResponse resp = new ZZB_PreOrderListAttachResponse();
			resp.preOrderListAttachInfo = new ArrayList<PreOrderList2Model>();
			for (long id : r.preOrder19dianId) {
				Order o = orders.get(id);
				if (o != null && o.shop == r.shopId) {
					resp.preOrderListAttachInfo.add(attachInfo(o));
				}
			}
			return result(resp, 1);
		}
		case 1092: {
			UXPreOrderListDetailRequest r = (UXPreOrderListDetailRequest) req;
			Order o = orders.get(r.preOrder19dianId);
			return o == null || o.shop != r.shopId ? result(new UXPreOrderListDetailResponse(), -2030) : detail(o, e);
		}
		case 1094: {
			UXPreOrderConfrimRequest r = (UXPreOrderConfrimRequest) req;
			Order o = orders.get(r.preOrder19dianId);
			int code = o == null || o.shop != r.shopId ? -2013 : o.seated ? -2012 : refunded(o) > 0 ? -2015 : 1;
			if (code == 1) {
				o.seated = true;
				o.seatedBy = e.id;
			}
			return result(new UXPreOrderConfrimResponse(), code);
		}
		case 1098:
			return refund((UXPreOrderRefundRequest) req, e);
		case 1288: {
			ZZB_ModifyDeskNumberRequest r = (ZZB_ModifyDeskNumberRequest) req;
			Order o = orders.get(r.preOrder19dianId);
			if (o == null) {
				return result(new ZZB_ModifyDeskNumberResponse(), -2030);
			}
			if (!e.rights.containsKey(o.shop)) {
				return result(new ZZB_ModifyDeskNumberResponse(), -2130);
			}
			o.desk = r.deskNumber;
			return result(new ZZB_ModifyDeskNumberResponse(), 1);
		}
		case 1284:
			return customerDetails((ZZB_CustomerDetailsRequest) req, e);
		case 1234: {
			ZZB_DishManageRoleResponse resp = new ZZB_DishManageRoleResponse();
			resp.roles = roles(e, ((ZZB_DishManageRoleRequest) req).shopId);
			return result(resp, 1);
		}
		case 1290:
			return dishSearch((ZZB_DishAllSearchRequest) req);
		case 1238: {
			ZZB_DishSellOffRequest r = (ZZB_DishSellOffRequest) req;
			Dish d = dishes.get(r.dishPriceId);
			if (!has(e, r.shopId, "1")) {
				return result(new ZZB_DishSellOffResponse(), -3102);
			}
			if (d == null || d.shop != r.shopId) {
				return result(new ZZB_DishSellOffResponse(), 0);
			}
			d.sellOff = r.sellOff;
			return result(new ZZB_DishSellOffResponse(), 1);
		}
		case 1321: {
			ZZBCheckDishIngredientsRequest r = (ZZBCheckDishIngredientsRequest) req;
			List<DishIngredientsDetail> all = new ArrayList<DishIngredientsDetail>();
			for (Ingredient i : ingredients.values()) {
				if (i.shop == r.shopId && i.sellOff == r.sellOff && (r.key == null || i.name.contains(r.key))) {
					DishIngredientsDetail d = new DishIngredientsDetail();
					d.dishIngredientId = i.id;
					d.dishIngredientName = i.name;
					d.dishIngredientPrice = i.price;
					d.sellOff = i.sellOff;
					all.add(d);
				}
			}
			ZZBCheckDishIngredientsResponse resp = new ZZBCheckDishIngredientsResponse();
			resp.dishIngredientsList = page(all, r.pageIndex, r.pageSize);
			resp.isHaveMore = more(all, r.pageIndex, r.pageSize);
			return result(resp, 1);
		}
		case 1323: {
			ZZBSellOffDishIngredientsRequest r = (ZZBSellOffDishIngredientsRequest) req;
			Ingredient i = ingredients.get(r.dishIngredientId);
			if (!has(e, r.shopId, "9")) {
				return result(new ZZBSellOffDishIngredientsResponse(), -3102);
			}
			if (i == null || i.shop != r.shopId) {
				return result(new ZZBSellOffDishIngredientsResponse(), 0);
			}
			i.sellOff = r.sellOff;
			return result(new ZZBSellOffDishIngredientsResponse(), 1);
		}
		case 1263: {
			UXClientDishPriceModifyRequest r = (UXClientDishPriceModifyRequest) req;
			Dish d = dishes.get(r.dishPriceId);
			UXClientDishPriceModifyResponse resp = new UXClientDishPriceModifyResponse();
			if (!has(e, r.shopId, "2")) {
				return result(resp, -3102);
			}
			if (d == null || d.shop != r.shopId) {
				return result(resp, 0);
			}
			d.price = (float) r.price;
			resp.taskId = 70000 + priceTasks.size() + 1;
			priceTasks.put(resp.taskId, d.priceId);
			return result(resp, 1);
		}
		case 1270: {
			ZZB_ClientRetrospectCustomerResponse resp = new ZZB_ClientRetrospectCustomerResponse();
			Customer c = null;
			for (Customer x : customers.values()) {
				if (x.phone.equals(((ZZB_ClientRetrospectCustomerRequest) req).mobilePhoneNumber)) {
					c = x;
				}
			}
			if (!hasAny(e, "3")) {
				return result(resp, -3102);
			}
			if (c == null) {
				return result(resp, -3100);
			}
			resp.customerId = c.id;
			resp.userName = c.name;
			resp.mobilePhoneNumber = c.phone;
			resp.registerDate = seconds(c.registered);
			resp.money19dianRemained = c.balance;
			return result(resp, 1);
		}
		case 1276: {
			ZZB_ClientRetrospectCustomerChangeBalanceRequest r = (ZZB_ClientRetrospectCustomerChangeBalanceRequest) req;
			ZZB_ClientRetrospectCustomerChangeBalanceResponse resp = new ZZB_ClientRetrospectCustomerChangeBalanceResponse();
			Customer c = customers.get(r.customerId);
			if (!hasAny(e, "4")) {
				return result(resp, -3102);
			}
			if (c == null) {
				return result(resp, -3100);
			}
			double balance = money(c.balance + r.changeAmount);
			if (balance < 0) {
				return result(resp, 3103);
			}
			if (balance > 99999) {
				return result(resp, 3104);
			}
			c.balance = balance;
			resp.remainMoney = balance;
			return result(resp, 1);
		}
		case 1272: {
			ZZB_ClientRetrospectCustomerOrderRequest r = (ZZB_ClientRetrospectCustomerOrderRequest) req;
			List<CustomerOrder> all = new ArrayList<CustomerOrder>();
			for (Order o : ordersOf(r.customerId, 0)) {
				CustomerOrder c = new CustomerOrder();
				c.preOrder19dianId = o.id;
				c.shopName = shops.get(o.shop).name;
				c.prePaidSum = o.paidSum;
				all.add(c);
			}
			ZZB_ClientRetrospectCustomerOrderResponse resp = new ZZB_ClientRetrospectCustomerOrderResponse();
			resp.customerOrderList = page(all, r.pageIndex, r.pageSize);
			resp.isHaveMore = more(all, r.pageIndex, r.pageSize);
			return result(resp, hasAny(e, "3") ? 1 : -3102);
		}
		case 1274: {
			Order o = orders.get(((ZZB_ClientRetrospectCustomerOrderDetailRequest) req).preOrder19dianId);
			ZZB_ClientRetrospectCustomerOrderDetailResponse resp = new ZZB_ClientRetrospectCustomerOrderDetailResponse();
			if (o == null) {
				return result(resp, -2030);
			}
			resp.preOrder19dianId = o.id;
			resp.shopName = shops.get(o.shop).name;
			resp.prePaidSum = o.paidSum;
			resp.prePayTime = seconds(o.paid);
			resp.refundMoneySum = refunded(o);
			resp.deductibleAmount = o.deduction;
			resp.isApproved = o.approved ? "已对账" : "未对账";
			resp.isShopConfirmed = o.seated ? "已入座" : "未入座";
			resp.isPersonalFullRefund = refunded(o) >= o.paidSum;
			resp.payModeList = new ArrayList<OrderPayMode>();
			resp.payModeList.add(payMode(o.payMode, o.paidSum));
			if (o.deduction > 0) {
				resp.payModeList.add(payMode("积分抵扣", o.deduction));
			}
			return result(resp, hasAny(e, "3") ? 1 : -3102);
		}
		case 1502:
			return evaluations((ZZBClientShopPreorderListRequest) req, e);
		case 1280: {
			ZZB_ClientCheckShopVipUsersInfoRequest r = (ZZB_ClientCheckShopVipUsersInfoRequest) req;
			ZZB_ClientCheckShopVipUsersInfoResponse resp = new ZZB_ClientCheckShopVipUsersInfoResponse();
			if (!has(e, r.shopId, "6")) {
				return result(resp, -3102);
			}
			Shop s = shops.get(r.shopId);
			resp.shopTotalCount = s.members;
			resp.currectMonthShopIncreasedCount = s.monthMembers;
			resp.currectCityTopShopTotalCount = s.cityTopMembers;
			resp.currectMonthTopShopIncreasedCount = s.monthTopMembers;
			resp.currectCityName = s.cityName;
			resp.currectMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
			resp.shopVipWebUrl = data.shopVipWebUrl;
			return result(resp, 1);
		}
		default:
			return result(new UXNetworkMessage(), 0);
		}
	}

	private UXNetworkMessage register(UXUserRegisterRequest r) {
		UXUserRegisterResponse resp = new UXUserRegisterResponse();
		String phone = r.mobilePhoneNumber;
		if (r.verificationCode == null || r.verificationCode.isEmpty()) {
			System.out.println("短信验证码 " + phone + ": " + newCode(phone));
			return result(resp, 1);
		}
		if (!r.verificationCode.equals(codes.get(phone))) {
			return result(resp, -1143);
		}
		if (System.currentTimeMillis() - codeTimes.get(phone) >= codeValidity) {
			return result(resp, -1144);
		}
		Employee e = null;
		for (Employee x : employees.values()) {
			if (x.phone.equals(phone)) {
				e = x;
			}
		}
		if (e == null) {
			e = new Employee();
			for (int id : employees.keySet()) {
				e.id = Math.max(e.id, id + 1);
			}
			e.phone = phone;
			employees.put(e.id, e);
		}
		resp.employeeId = e.id;
		resp.cookie = newCookie(e.id);
		resp.employeeShop = shopsOf(e);
		resp.isNewNumber = e.name == null || e.name.isEmpty();
		return result(resp, 1);
	}

	private UXNetworkMessage voice(VAClientSendVoiceMessageRequest r) {
		Long last = voiceTimes.get(r.mobilePhone);
		long now = System.currentTimeMillis();
		if (last != null && now - last < voiceInterval) {
			return result(new VAClientSendVoiceMessageResponse(), -2143);
		}
		voiceTimes.put(r.mobilePhone, now);
		System.out.println("语音验证码 " + r.mobilePhone + ": " + newCode(r.mobilePhone));
		return result(new VAClientSendVoiceMessageResponse(), 1);
	}

	private String newCode(String phone) {
		String code = String.format("%05d", random.nextInt(100000));
		codes.put(phone, code);
		codeTimes.put(phone, System.currentTimeMillis());
		return code;
	}

	private UXNetworkMessage refund(UXPreOrderRefundRequest r, Employee e) {
		UXPreOrderRefundResponse resp = new UXPreOrderRefundResponse();
		Order o = orders.get(r.preOrder19dianId);
		if (o == null || o.shop != r.shopId) {
			return result(resp, -2021);
		}
		if (!has(e, o.shop, "8")) {
			return result(resp, -3102);
		}
		if (o.approved) {
			return result(resp, -2023);
		}
		if (r.refundAccount <= 0) {
			return result(resp, -2022);
		}
		if (!o.seated || r.refundAccount > money(o.paidSum - refunded(o))) {
			return result(resp, -2020);
		}
		Refund f = new Refund();
		f.name = e.name;
		f.amount = money(r.refundAccount);
		f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		o.refunds.add(f);
		return result(resp, 1);
	}

	private UXNetworkMessage customerDetails(ZZB_CustomerDetailsRequest r, Employee e) {
		ZZB_CustomerDetailsResponse resp = new ZZB_CustomerDetailsResponse();
		Customer c = customers.get(r.customerId);
		if (!has(e, r.shopId, "7")) {
			return result(resp, -3102);
		}
		if (c == null) {
			return result(resp, -3100);
		}
		List<PreOrderLog> all = new ArrayList<PreOrderLog>();
		for (Order o : ordersOf(c.id, r.shopId)) {
			PreOrderLog log = new PreOrderLog();
			log.shopName = shops.get(o.shop).name;
			log.preOrderDate = o.paid;
			log.preOrderAmount = String.format("%.2f", o.paidSum);
			log.dishs = new String[o.dishes.size()];
			for (int i = 0; i < log.dishs.length; i++) {
				log.dishs[i] = (String) o.dishes.get(i).get("dishName");
			}
			resp.preOrderTotalAmount = money(resp.preOrderTotalAmount + o.paidSum);
			all.add(log);
		}
		resp.custtomerName = c.name;
		resp.sex = c.sex;
		resp.mobilePhoneNumber = c.phone;
		resp.registerDate = c.registered.substring(0, 10);
		resp.preOrders = page(all, r.pageNubmer, customerPageSize);
		resp.nextPage = more(all, r.pageNubmer, customerPageSize);
		return result(resp, 1);
	}

	private UXNetworkMessage dishSearch(ZZB_DishAllSearchRequest r) {
		List<ZZB_DishDetails> all = new ArrayList<ZZB_DishDetails>();
		for (Dish d : dishes.values()) {
			if (d.shop == r.shopId && (r.state == 0 || (r.state == 1) == d.sellOff)
					&& (r.key == null || d.name.contains(r.key))) {
				ZZB_DishDetails x = new ZZB_DishDetails();
				x.menuId = d.menu;
				x.companyId = d.company;
				x.shopId = d.shop;
				x.dishId = d.dish;
				x.dishPriceId = d.priceId;
				x.dishName = d.name;
				x.scaleName = d.scale;
				x.price = d.price;
				x.sellOff = d.sellOff;
				all.add(x);
			}
		}
		ZZB_DishAllSearchResponse resp = new ZZB_DishAllSearchResponse();
		resp.dishs = page(all, r.pageIndex, r.pageSize);
		resp.hasNextPage = more(all, r.pageIndex, r.pageSize);
		return result(resp, 1);
	}

	private UXNetworkMessage evaluations(ZZBClientShopPreorderListRequest r, Employee e) {
		ZZBClientShopPreorderListResponse resp = new ZZBClientShopPreorderListResponse();
		if (!has(e, r.shopId, "5")) {
			return result(resp, -3102);
		}
		List<Evaluation> mine = new ArrayList<Evaluation>();
		for (Evaluation v : data.evaluations) {
			if (v.shop == r.shopId) {
				mine.add(v);
			}
		}
		mine.sort((a, b) -> b.time.compareTo(a.time));
		List<EvaluationDetail> all = new ArrayList<EvaluationDetail>();
		int[] counts = new int[3];
		for (Evaluation v : mine) {
			EvaluationDetail d = new EvaluationDetail();
			d.preOrder19dianId = v.order;
			d.customName = v.name;
			d.mobilePhoneNumber = v.phone;
			d.evaluationValue = v.value;
			d.evaluationTime = seconds(v.time);
			all.add(d);
			counts[v.value + 1]++;
		}
		resp.evaluationPercent = new ArrayList<EvaluationPercent>();
		for (int value = 1; value >= -1; value--) {
			EvaluationPercent p = new EvaluationPercent();
			p.evaluationValue = value;
			p.percent = mine.isEmpty() ? 0 : counts[value + 1] / (double) mine.size();
			resp.evaluationPercent.add(p);
		}
		Shop s = shops.get(r.shopId);
		resp.shopId = s.id;
		resp.shopLevel = s.level;
		resp.shopScore = s.score;
		resp.upgradeScore = s.upgradeScore;
		resp.hasSold = s.sold;
		resp.helpUrl = data.helpUrl;
		resp.evaluationList = page(all, r.pageIndex, r.pageSize);
		resp.isMore = more(all, r.pageIndex, r.pageSize);
		return result(resp, 1);
	}

	private UXPreOrderListDetailResponse detail(Order o, Employee e) {
		Customer c = customers.get(o.customer);
		UXPreOrderListDetailResponse r = new UXPreOrderListDetailResponse();
		r.preOrder19dianId = o.id;
		r.customerId = c.id;
		r.customerUserName = c.name;
		r.mobilePhoneNumber = c.phone;
		r.prePaidTime = seconds(o.paid);
		r.prePaidSum = o.paidSum;
		r.orginalPrice = original(o);
		r.deductionPrice = o.deduction;
		r.savedAmount = money(r.orginalPrice - o.paidSum - o.deduction);
		r.refundMoneySum = refunded(o);
		r.canRefundAccount = money(o.paidSum - r.refundMoneySum);
		r.isShopConfirmed = o.seated;
		r.isApproved = o.approved;
		r.status = o.seated ? 2 : 1;
		r.invoiceTitle = o.invoice;
		r.deskNumber = o.desk;
		r.sundryList = o.sundries;
		r.preferentialDetails = o.preferential;
		r.refundDetails = new ArrayList<RefundDetail>();
		for (Refund f : o.refunds) {
			RefundDetail d = new RefundDetail();
			d.name = f.name;
			d.amount = f.amount;
			d.time = seconds(f.time);
			r.refundDetails.add(d);
		}
		try {
			r.orderInJson = mapper.writeValueAsString(o.dishes);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		r.isNotEvaluated = true;
		for (Evaluation v : data.evaluations) {
			if (v.order == o.id) {
				r.isNotEvaluated = false;
				r.evaluationValue = v.value;
				r.evaluationContent = v.content;
				r.evaluationTime = (int) seconds(v.time);
			}
		}
		r.roles = roles(e, o.shop);
		return result(r, 1);
	}

	private PreOrderList2Model listItem(Order o) {
		Customer c = customers.get(o.customer);
		PreOrderList2Model m = new PreOrderList2Model();
		m.preOrder19dianId = o.id;
		m.customerUserName = c.name;
		m.mobilePhoneNumber = c.phone;
		m.prepaidTime = o.paid.substring(0, 10);
		m.beforeDeductionPrice = money(o.paidSum + o.deduction);
		m.afterDeductionPrice = o.paidSum;
		m.hadSeat = o.seated;
		return m;
	}

	/** A list row with its extras (1292), which the list reply (1090) leaves out. */
	private PreOrderList2Model attachInfo(Order o) {
		Customer c = customers.get(o.customer);
		PreOrderList2Model m = listItem(o);
		m.customerPicture = c.picture;
		m.preOrderTotalQuantity = ordersOf(c.id, o.shop).size();
		m.hadInvoice = o.invoice != null && !o.invoice.isEmpty();
		m.hadCoupon = o.coupon;
		m.hadRefund = !o.refunds.isEmpty();
		m.hadShared = o.shared;
		m.deskNumber = o.desk;
		return m;
	}

	/** Orders of a customer (0 = any) in a shop (0 = any), newest first. */
	private List<Order> ordersOf(long customer, int shop) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if ((customer == 0 || o.customer == customer) && (shop == 0 || o.shop == shop)) {
				list.add(o);
			}
		}
		list.sort((a, b) -> b.paid.compareTo(a.paid));
		return list;
	}

	private List<UXEmployeeShop> shopsOf(Employee e) {
		List<UXEmployeeShop> list = new ArrayList<UXEmployeeShop>();
		for (int id : e.rights.keySet()) {
			UXEmployeeShop s = new UXEmployeeShop();
			s.setShopID(id);
			s.setCityId(shops.get(id).city);
			s.setShopName(shops.get(id).name);
			list.add(s);
		}
		return list;
	}

	private List<ShopHaveAuthority> roles(Employee e, int shop) {
		List<ShopHaveAuthority> list = new ArrayList<ShopHaveAuthority>();
		for (String code : e.rights.get(shop)) {
			ShopHaveAuthority a = new ShopHaveAuthority();
			a.authorityCode = code;
			a.authorityName = data.authorities.get(code);
			a.isClientShow = data.clientShow.contains(code);
			list.add(a);
		}
		return list;
	}

	private static boolean has(Employee e, int shop, String code) {
		return e.rights.containsKey(shop) && e.rights.get(shop).contains(code);
	}

	private static boolean hasAny(Employee e, String code) {
		for (List<String> codes : e.rights.values()) {
			if (codes.contains(code)) {
				return true;
			}
		}
		return false;
	}

	private static double original(Order o) {
		if (o.dishes.isEmpty()) {
			return money(o.paidSum + o.deduction);
		}
		double sum = 0;
		for (Map<String, Object> d : o.dishes) {
			double unit = ((Number) d.get("unitPrice")).doubleValue();
			List<?> extras = (List<?>) d.get("dishIngredients");
			if (extras != null) {
				for (Object x : extras) {
					Map<?, ?> i = (Map<?, ?>) x;
					unit += ((Number) i.get("ingredientsPrice")).doubleValue() * ((Number) i.get("quantity")).intValue();
				}
			}
			sum += unit * ((Number) d.get("quantity")).intValue();
		}
		for (SundryInfoResponse s : o.sundries) {
			sum += s.sundryPrice;
		}
		return money(sum);
	}

	private static double refunded(Order o) {
		double sum = 0;
		for (Refund f : o.refunds) {
			sum += f.amount;
		}
		return money(sum);
	}

	private static OrderPayMode payMode(String name, double amount) {
		OrderPayMode p = new OrderPayMode();
		p.payModeName = name;
		p.payAmount = amount;
		return p;
	}

	/** One page (1-based index; size 0 means 20). */
	private static <T> List<T> page(List<T> all, int index, int size) {
		int from = Math.min(all.size(), (Math.max(index, 1) - 1) * (size > 0 ? size : 20));
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + (size > 0 ? size : 20))));
	}

	private static boolean more(List<?> all, int index, int size) {
		return Math.max(index, 1) * (size > 0 ? size : 20) < all.size();
	}

	private static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static long seconds(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T extends UXNetworkMessage> T result(T msg, int result) {
		msg.result = result;
		return msg;
	}

	/** The update file: made here, it is a zip but not a signed apk. */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write("package=com.qualelix.uxianservice".getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		byte[] filler = new byte[64 * 1024];
		new Random(1).nextBytes(filler);
		zip.write(filler);
		zip.close();
		return bytes.toByteArray();
	}
}

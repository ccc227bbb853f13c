/*
 * Lazily creates one shared Jackson ObjectMapper wrapper that reads JSON text or files into
 * objects, writes objects and lists as JSON, and parses JSON arrays into typed lists. Failures
 * come back as return values instead of exceptions: null or an empty string, depending on the
 * method. destory releases the mapper and generator, and updateNewInstance puts a fresh instance
 * in place for getInstance.
 */
package com.qualelix.uxianservice.http;

import android.text.TextUtils;

import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.util.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 该类为json对象转换类
 */
public class JsonParse {
	private JsonGenerator jsonGenerator = null;
	private ObjectMapper objectMapper = null;
	private static JsonParse _instance = null;

	protected JsonParse() {
		objectMapper = new ObjectMapper();
		try {
			jsonGenerator = objectMapper.getJsonFactory().createJsonGenerator(System.out, JsonEncoding.UTF8);
			// With this feature off, JSON fields that have no matching property are skipped
			// instead of failing the whole read.
			objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static JsonParse getInstance() {
		if (_instance == null) {
			_instance = new JsonParse();
		}
		return _instance;
	}

	public <T> T getObjectFromJson(String json, Class<T> valueType) {
		// Stays null when the read fails, so null is what callers see for malformed or mismatched
		// JSON.
		T result = null;
		try {
			result = objectMapper.readValue(json, valueType);
		} catch (IOException e) {
			e.printStackTrace();
			VALog.e("read json failed! type = " + valueType.toString());
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	public <T> T getObjectFromJson(File jsonFile, Class<T> valueType) {
		T result = null;
		try {
			result = objectMapper.readValue(jsonFile, valueType);
		} catch (IOException e) {
			VALog.e("read json failed! type = " + valueType.toString());
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public String getJsonFromObject(Object object) {
		// Failures give different results: null after an IOException, and an empty string after
		// any other exception.
		String result = "";
		try {
			result = objectMapper.writeValueAsString(object);
		} catch (IOException e) {
			e.printStackTrace();
			VALog.e("write json failed!");
			result = null;
		}
		catch(Exception e){
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 转化成list. Returns null on unreadable JSON, and an empty list for empty input.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> parseList(String json,Class<T> elementTypeToken) {
		List<T> result = null;

		if (TextUtils.isEmpty(json)) {
			result = new ArrayList<T>();
		} else {
			try {
				// Builds ArrayList<T> as the target type so each element is bound as T instead of
				// a generic map; for example, elementTypeToken Foo.class gives an ArrayList of
				// Foo.
				JavaType collectionType = objectMapper.getTypeFactory().constructParametricType(ArrayList.class,
						elementTypeToken);
				result = objectMapper.readValue(json, collectionType);
			} catch (Exception e) {
				e.printStackTrace();
				VALog.e("read json failed! type = " + elementTypeToken.toString());
			}
		}
		return result;
	}
	
	/**
	 * list改成json; null when the list cannot be written.
	 */
	public <T> String listToJsonArray(List<T> list){
		String result="";
		// When CollectionUtils.isValid rejects the list, the empty string is returned and nothing
		// is serialized.
		if(!CollectionUtils.isValid(list)){
			  return result;
		}
		try {
			result= objectMapper.writeValueAsString(list);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * After this the mapper is null, so getObjectFromJson on this instance returns null through
	 * the caught NullPointerException. getInstance keeps handing out this instance until
	 * updateNewInstance replaces it.
	 */
	public void destory() {
		try {

			if (jsonGenerator != null) {
				jsonGenerator.flush();
			}
			if (jsonGenerator != null && !jsonGenerator.isClosed()) {
				jsonGenerator.close();
			}

			jsonGenerator = null;
			objectMapper = null;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears this instance and returns a new one, which getInstance hands out from then on.
	 */
	public JsonParse updateNewInstance() {
		destory();

		_instance = new JsonParse();
		return _instance;
	}
}

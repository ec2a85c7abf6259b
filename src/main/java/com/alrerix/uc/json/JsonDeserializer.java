/*
 * Turns parsed JSON values into Java objects of a requested type. parse trims the text, wraps
 * bracketed input in `a` or braced input in `b`, and hands the result to decode, which asks each
 * registered converter in list order.
 */
package com.alrerix.uc.json;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;
import org.json.alipay.b;

import com.alrerix.uc.reflect.TypeUtils;

/**
 * JSON转换方式
 */
public final class JsonDeserializer{

	/**
	 * Order matters: SetConverter comes before CollectionConverter, and BeanConverter, which
	 * supports every class, comes last.
	 */
	public static List<TypeDeserializer> converters;
	static {
		converters = new ArrayList<TypeDeserializer>();
		converters.add(new PassThroughConverter());
		converters.add(new EnumConverter());
		converters.add(new DateConverter());
		converters.add(new MapConverter());
		converters.add(new SetConverter());
		converters.add(new CollectionConverter());
		converters.add(new ArrayConverter());
		converters.add(new BeanConverter());
	}

	/**
	 * 反序列化
	 * @param value 通常是JsonArray或JsonObject类型的原生数据
	 * @param type 需要转换的数据类型
	 * 
	 * @return 返回指定的类型的实例
	 */
	public static final <T> T decode(Object value, Type type) {
		for (TypeDeserializer converter : converters) {
			if (converter.supports(TypeUtils.toRawClass(type))) {
				Object result = converter.deserialize(value, type);
				// A null result means the converter declined this value, so the next supporting
				// converter is tried; decode returns null when all of them decline.
				if (result != null) {
					return (T) result;
				}
			}
		}
		return null;
	}
	
	public static final Object parse(String jsonString, Type type) {
		if(jsonString == null || jsonString.length() == 0){
			return null;
		}
		
		String jsonStr = jsonString.trim();
		Object json = null;
		if (jsonStr.startsWith("[") && jsonStr.endsWith("]")) {
			json = new a(jsonStr);
		} else if (jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
			json = new b(jsonStr);
		} else {
			// Any other text, for example "42", goes to decode as the trimmed string itself.
			return JsonDeserializer.decode(jsonStr, type);
		}
		
		return JsonDeserializer.decode(json, type);
	}

}

/*
 * Turns Java objects into JSON text. toJsonValue reduces an object to simple values, lists and
 * maps by asking each registered serializer in order. toJsonString then wraps a list in `a` or a
 * map in `b`, and passes simple values through b.c.
 */
package com.alrerix.uc.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.alipay.a;
import org.json.alipay.b;

import com.alrerix.uc.reflect.TypeUtils;

/**
 * JSON转换方式
 */
public final class JsonSerializer {

	/**
	 * There is no SetConverter here, so sets are flattened by CollectionConverter; BeanConverter
	 * comes last and supports every class.
	 */
	public static List<TypeSerializer> serializers;

	static {
		// PassThroughConverter 必须放第一个!!
		// warning：不要变化顺序
		serializers = new ArrayList<TypeSerializer>();
		serializers.add(new PassThroughConverter());
		serializers.add(new EnumConverter());
		serializers.add(new DateConverter());
		serializers.add(new MapConverter());
		serializers.add(new CollectionConverter());
		serializers.add(new ArrayConverter());
		serializers.add(new BeanConverter());
	}

	public static String toJsonString(Object obj) {
		if (obj == null) {
			return null;
		}

		Object json = toJsonValue(obj);
		Class<?> clazz = json.getClass();

		String jsonStr = null;
		if (TypeUtils.isSimpleType(clazz)) {
			return b.c(json.toString());
		} else if (Collection.class.isAssignableFrom(clazz)) {
			// The cast to List holds for the ArrayLists that ArrayConverter and
			// CollectionConverter return.
			a jsonArray = new a(
					(List<Object>) json);
			jsonStr = jsonArray.toString();
		} else if (Map.class.isAssignableFrom(clazz)) {
			b jsonObject = new b(
					(Map<String, Object>) json);
			jsonStr = jsonObject.toString();
		} else {
			throw new IllegalArgumentException("Unsupported Class : " + clazz);
		}

		return jsonStr;
	}

	public static Object toJsonValue(Object o) {
		if (o == null) {
			return null;
		}
		for (TypeSerializer converter : serializers) {
			if (converter.supports(o.getClass())) {
				Object value = converter.serialize(o);
				// A null from serialize passes the object on to the next supporting serializer.
				if (value != null) {
					return value;
				}
			}
		}

		throw new IllegalArgumentException("Unsupported Class : " + o.getClass());
	}

}

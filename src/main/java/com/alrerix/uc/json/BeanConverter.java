/*
 * Maps plain objects to name-sorted maps, and fills new instances from a `b` value, by walking the
 * declared fields of the class and of every superclass below Object. Each field value goes through
 * JsonSerializer.toJsonValue or JsonDeserializer.decode, so nested types recurse.
 */
package com.alrerix.uc.json;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.b;

/**
 * Conversion for plain objects, field by field through reflection
 */
public final class BeanConverter implements TypeDeserializer, TypeSerializer {
	public Object serialize(Object bean) {
		Map<String, Object> object = new TreeMap<String, Object>();
		Field[] fields = null;
		Class<?> clazz = bean.getClass();
		while (true) {
			fields = clazz.getDeclaredFields();
			if (clazz.equals(Object.class)) {
				break;
			}

			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					Object value = null;
					// this$0 is an inner class's link to its enclosing object; skipping it keeps
					// the outer instance out of the output.
					if (field != null && bean != null && !"this$0".equals(field.getName())) {
						boolean isAccessible = field.isAccessible();
						field.setAccessible(true);
						Object fValue = null;
						try {
							fValue = field.get(bean);
						} catch (Throwable e) {
							throw sneakyThrow(e);
						}
						// Null field values are left out of the map rather than written as null.
						if (fValue != null) {
							field.setAccessible(isAccessible);
							value = JsonSerializer.toJsonValue(fValue);
						}
					}
					if (value != null) {
						// Subclass fields come first, so a superclass field with the same name
						// overwrites the entry: child x=1 and parent x=2 give x=2.
						object.put(field.getName(), value);
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		return object;
	}

	public boolean supports(Class<?> rawType) {
		return true;
	}

	public Object deserialize(Object value, Type type) {
		try {

			if (!value.getClass().equals(b.class)) {
				return null;
			}

			b jsonObject = (b) value;
			Class<?> clazz = (Class<?>) type;
			Object obj = clazz.newInstance();

			while (!clazz.equals(Object.class)) {
				Field[] fields = clazz.getDeclaredFields();

				if (fields != null && fields.length > 0) {
					for (Field field : fields) {
						String keyName = field.getName();
						Type fieldType = field.getGenericType();
						// Only fields for which b(keyName) is true are set, and the generic field
						// type is passed on so element types reach decode.
						if (jsonObject.b(keyName)) {
							field.setAccessible(true);
							Object obj0 = JsonDeserializer.decode(jsonObject.a(keyName), fieldType);
							field.set(obj, obj0);
						}
					}
				}
				clazz = clazz.getSuperclass();
			}
			return obj;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * T is inferred as RuntimeException at each call, so checked exceptions escape unwrapped
	 * without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t ) throws T {
		throw (T)t;
	}
}

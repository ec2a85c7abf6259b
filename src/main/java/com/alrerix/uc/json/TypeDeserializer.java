/*
 * decode calls supports with the raw class before deserialize, and a null result means the
 * converter declined.
 */
package com.alrerix.uc.json;

import java.lang.reflect.Type;

/**
 * 反序列化接口
 */
public interface TypeDeserializer {

	// 是否支持反序列化
	boolean supports(Class<?> clazz);

	Object deserialize(Object object, Type type);

}

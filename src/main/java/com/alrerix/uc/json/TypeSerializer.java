package com.alrerix.uc.json;

/**
 * 序列化接口
 */
public interface TypeSerializer {
	
	// 序列化操作
	Object serialize(Object object);

	// 是否支持序列化
	boolean supports(Class<?> clazz);

}

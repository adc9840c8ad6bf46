/*
 * Performs one remote Hprose call over HTTP to Share.URL and returns the result cast to a String,
 * so it can run as a Callable task.
 */
package com.cyberia.jinmiao.utils;

import hprose.client.HproseHttpClient;

import java.io.IOException;
import java.util.concurrent.Callable;

public class CallableImpl implements Callable<String> {
	private String methodName;
	// 调用参数
	private Object[] objects;

	public CallableImpl(String methodName, Object[] object) {
		this.methodName = methodName;
		this.objects = object;
	}

	@Override
	public String call() throws Exception {
		String o = null;
		// 通过远程接口服务
		HproseHttpClient client = new HproseHttpClient();
		// 设置地址
		client.useService(Share.URL);
		// 不使用持久连接
		client.setKeepAlive(false);
		// IO 失败时重试一次
		if (objects.length > 0) {
			// Only an IOException from the first attempt leads to a retry; any other exception
			// propagates out of call().
			try {
				o = (String) client.invoke(methodName, objects);
			} catch (IOException e1) {
				try {
					o = (String) client.invoke(methodName, objects);
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
			System.out.println("call--" + o);
		} else {
			// An empty argument array uses the no-argument invoke; if both attempts fail, null is
			// returned.
			try {
				o = (String) client.invoke(methodName);
				System.out.println("call--" + methodName);
				System.out.println("call--" + o);
			} catch (IOException e) {
				try {
					o = (String) client.invoke(methodName);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return o;
	}
}

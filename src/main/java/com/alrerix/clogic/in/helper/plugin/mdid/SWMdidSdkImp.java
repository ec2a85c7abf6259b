/*
 * Finds out which generation of the mdid identifier library is on the classpath by probing class
 * names, then drives it only through reflection, so nothing here refers to the library's types
 * directly. InitSdk calls getDid, which picks makeMdid26, makeMdid25 or makeMdid10And13. Each of
 * those wraps a dynamic proxy around the library's listener interface. The proxy hands the
 * supplier object to makeResult, which reads ids via getReturnValue and dispatches to the listener
 * subinterfaces declared at the bottom. InitSdk's own listener stores a non-empty OAID in
 * UserPrefs, and every outcome ends in ActivateFlagUtil.activate. isCertInit is the only instance
 * state and remembers a successful certificate init across calls.
 */
package com.alrerix.clogic.in.helper.plugin.mdid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.uc.util2.ActivateFlagUtil;
import com.alrerix.uc.util2.UserPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWMdidSdkImp implements MdidSdk {

	private final String TAG = "SWMdidSdkImp";
	/**
	 * Set from InitCert's Boolean result in makeMdid26; once true, later calls skip InitCert,
	 * while a false or null result leaves it false so the next call tries again.
	 */
	private boolean isCertInit = false;
	
	@Override
	public int InitSdk(Context context) {

		// The anonymous listener is an OnOaidListener, so makeResult reads only getOAID from the
		// supplier; whether the value is present, empty or an error arrives, the callback ends in
		// callActivate.
		int result = getDid(context, new OnOaidListener() {
			
			@Override
			public void onOaid(String oaid) {
				// Empty includes null, which getReturnValue returns on reflection failure; in that
				// case the previously stored OAID is left as it is.
				if (TextUtils.isEmpty(oaid)) {
					Log.i(TAG, " support return oaid value is empty ");
					callActivate(context);
				} else {
					Log.i(TAG, " support " + oaid);
					UserPrefs.setOaid(context, oaid);
					callActivate(context);
				}
			}

			@Override
			public void onError(String errMsg) {
				Log.d(TAG, "onOtherError: " + errMsg);
				callActivate(context);
			}
		});

        // Only 1008614 and 1008610 leave activation to the listener callback; every other value
        // activates here at once, including -10, unknown codes and the -1 that the makeMdid
        // methods return when reflection fails.
        if (result == 1008616) {
			Log.w(TAG, "证书未初始化或证书无效，SDK内部不会回调onSupport");
			callActivate(context);
        } else if (result == 1008612) {
			Log.w(TAG, "不支持的设备, SDK内部不会回调onSupport");
			callActivate(context);
        } else if (result == 1008613) {
			Log.w(TAG,"加载配置文件出错, SDK内部不会回调onSupport");
			callActivate(context);
        } else if (result == 1008611) {
			Log.w(TAG,"不支持的设备厂商, SDK内部不会回调onSupport");
			callActivate(context);
        } else if (result == 1008615) {
            Log.w(TAG, "sdk调用出错, SSDK内部不会回调onSupport");
			callActivate(context);
        } else if (result == 1008614) {
            Log.i(TAG, "获取接口是同步的，SDK内部会回调onSupport");
        } else if (result == 1008610) {
            Log.i(TAG, "获取接口是同步的，SDK内部会回调onSupport");
        } else if (result == -10) {
            Log.i(TAG, "当前设备是为华为或者荣耀，使用特殊方式获取oaid");
			callActivate(context);
        } else {
            Log.w(TAG, "getDid: unknown code: " + result);
			callActivate(context);
        }

		return result;
	}

	@Override
	public void InitEntry(Context context) {
        // 1.0.26版本
        try {
            // Probes from the newest generation to the oldest and stops at the first class found;
            // for 1.0.26 an UnsatisfiedLinkError from loadLibrary is not caught here and reaches
            // the caller.
            Class.forName("com.bun.miitmdid.core.CertChecker");
            System.loadLibrary("nllvm1623827671");
            Log.i(TAG, "current oaid version: 1.0.26");
            return;
        } catch (ClassNotFoundException e) {
        }
        //1.0.25版本
        try {
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Log.i(TAG, "current oaid version: 1.0.25");
            return;
        } catch (ClassNotFoundException e) {
        }
        //1.0.13 or 1.0.10版本
        try {
            // JLibrary marks the 1.0.10/1.0.13 generation, the only one whose InitEntry is
            // actually invoked; if it is absent, the outer catch just logs.
            Class clientClz = Class.forName("com.bun.miitmdid.core.JLibrary");
            try {
                Method mtd = clientClz.getDeclaredMethod("InitEntry", Context.class);
                // Static call taking the context; reflection failures are printed and detection of
                // 1.0.13 versus 1.0.10 still continues.
                mtd.invoke(null, context);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
            try {
                // The supplier package tells 1.0.13 apart from 1.0.10, and here it only changes
                // the log line.
                Class.forName("com.bun.supplier.IIdentifierListener");
                Class.forName("com.bun.supplier.IdSupplier");
                Log.i(TAG, "current oaid version: 1.0.13");
            } catch (ClassNotFoundException e) {
                try {
                    Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    Log.i(TAG, "current oaid version: 1.0.10");
                } catch (ClassNotFoundException e1) {
                    Log.i(TAG, "there is no any oaid version had selected");
                }
            }
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "there is no any oaid(1.0.10 ; 1.0.13; 1.0.25; 1.0.26) support library exist");
        }
    }
	
	
	private void callActivate(Context context) {

		// Every outcome of InitSdk funnels here, as does the advertising-id thread when it gets an
		// id or has no fallback.
		ActivateFlagUtil.activate(context);
	}

	public int getDid(Context context, OnMdidResultListener listener) {
		//判断版本号
		try {
			Class.forName("com.bun.miitmdid.core.CertChecker");
		} catch (ClassNotFoundException e) {
			//1.0.25
			try {
				Class.forName("com.bun.miitmdid.core.MainMdidSdk");
			} catch (ClassNotFoundException e2) {

				//1.0.10 or 1.0.13
				return makeMdid10And13(context, listener, false);
			}
			return makeMdid25(context, listener, false);
		}
		return makeMdid26(context, listener);
	}


	/**
	 * 增加证书校验接口调用
	 */
	private int makeMdid26(final Context context, final OnMdidResultListener listener) {
		// Stays -1 unless InitSdk returns a non-null value, so every exception path returns -1
		// after onError has received the exception's class name.
		int result = -1;
		try {
			// The certificate asset is named after the package, so package a.b reads
			// assets/a.b.cert.pem; a missing file becomes an empty string, which is still passed
			// to InitCert.
			String cert = context.getPackageName().concat(".cert.pem");
			cert = loadPemFromAssetFile(context, cert);

			Class clientClz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
			Method mtd = clientClz.getDeclaredMethod("InitCert", Context.class, String.class);
			if (!isCertInit) {
				Object returnInitObject = mtd.invoke(null, context, cert);
				if (returnInitObject != null) {
					isCertInit = (Boolean) returnInitObject;
				}
				if (!isCertInit) {
					Log.w(TAG, "makeMdid26: 证书初始化失败");
				}
			}
			Class idListenerClz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
			final Class supplierClz = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

			// The proxy answers any listener method: with one argument it treats that as the
			// supplier, with two it takes the second, and other counts are ignored without
			// notifying the listener.
			Object idListener = Proxy.newProxyInstance(SWMdidSdkImp.class.getClassLoader(), new Class<?>[]{idListenerClz}, new InvocationHandler() {

				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					if (args.length <= 0) {
						return null;
					}
					Object supplier = null;
					if (args.length == 1) {
						supplier = args[0];
					} else if (args.length == 2) {
						supplier = args[1];
					}

					if (null != supplier) {
						makeResult(listener, supplierClz, supplier);
					}
					return null;
				}
			});
			Method mtd_initsdk = clientClz.getDeclaredMethod("InitSdk", Context.class, boolean.class, idListenerClz);
			// A fresh helper instance is created for each call; a null return keeps result at -1,
			// otherwise the Integer is unboxed.
			Object returnInitsdkResult = mtd_initsdk.invoke(clientClz.newInstance(), context, true, idListener);
			if(returnInitsdkResult != null) {
				result = (int)returnInitsdkResult;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("InstantiationException");
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("InvocationTargetException");
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("NoSuchMethodException");
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("IllegalAccessException");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("ClassNotFoundException");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("Exception");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("Throwable");
			}
		}
		return result;
	}

	/**
	 * 从证书文件中读取到的字符串
	 * @param context 上下文
	 * @param fileName 证书文件名(证书放在 assets 目录下)
	 * @return 从证书中获取到的字符串（异常情况 或 找不到证书 返回空字符串）
	 */
	public String loadPemFromAssetFile(Context context, String fileName) {
		// Both streams are closed by try-with-resources, also on failure.
		try (InputStream is = context.getAssets().open(fileName);
				BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
			String line = null;

			StringBuilder builder = new StringBuilder();

			// readLine strips line endings and a '\n' is appended after each line, so CRLF becomes
			// LF and the result always ends in a newline; lines A and B give "A\nB\n".
			while ( (line=in.readLine()) != null){
				builder.append(line);
				builder.append('\n');
			}
			return builder.toString();
		} catch (IOException e) {
			Log.e(TAG, "loadPemFromAssetFile failed");
		}

		// Only IOException leads here, so the empty string means the asset is missing or
		// unreadable.
		return "";
	}

	private int makeMdid25(Context context, final OnMdidResultListener listener, boolean isHuaweiDevice) {
		// Follows the same path as makeMdid26 but skips certificate setup.
		int result = -1;
		try {
			Class clientClz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
			Class idListenerClz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
			final Class supplierClz = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

			Object idListener = Proxy.newProxyInstance(SWMdidSdkImp.class.getClassLoader(), new Class<?>[]{idListenerClz}, new InvocationHandler() {

				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					// Only two-argument callbacks count, with the supplier in second place; other
					// callbacks are dropped without telling the listener.
					if (args.length != 2) {
						return null;
					}
					Object supplier = args[1];
					//OnSupport
					makeResult(listener, supplierClz, supplier);

					return null;
				}
			});

			Method mtd_initsdk = clientClz.getDeclaredMethod("InitSdk", Context.class, boolean.class, idListenerClz);
			// Unboxes directly, so a null return throws NullPointerException, which the Exception
			// branch reports.
			result = (int) mtd_initsdk.invoke(clientClz.newInstance(), context, true, idListener);
		} catch (InstantiationException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("InstantiationException");
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("InvocationTargetException");
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("NoSuchMethodException");
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("IllegalAccessException");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("ClassNotFoundException");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				// Unlike the other branches, this passes the exception's message, which may be
				// null.
				listener.onError(e.getMessage());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("Throwable");
			}
		}
		return result;
	}

	/**
	 * @param isHuaweiDevice 是否是华为设备的兼容代码，正常情况下是false，是华为设备的时候，获取华为id失败会再走这里获取id
	 */
	private int makeMdid10And13(final Context context, final OnMdidResultListener listener, boolean isHuaweiDevice) {
		try {
			// The oldest generation needs an SDK instance plus a listener type whose package
			// differs between 1.0.13 and 1.0.10; the 1.0.13 names are tried first.
			Class mdidSdkClz = Class.forName("com.bun.miitmdid.core.MdidSdk");
			Object sdkObj = mdidSdkClz.newInstance();
			Method initSdkMtd = null;
			Class idListenerClz = null;
			Class supplierClz = null;
			try {
				//1.0.13版本
				idListenerClz = Class.forName("com.bun.supplier.IIdentifierListener");
				supplierClz = Class.forName("com.bun.supplier.IdSupplier");
			} catch (ClassNotFoundException e1) {
				Log.d(TAG, "getDid: 未找到mdid13的库");
				try {
					//1.0.10版本
					idListenerClz = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
					supplierClz = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
				} catch (ClassNotFoundException e2) {
					Log.d(TAG, "getDid: 未找到mdid10的库");
				}
			}
			// Both types must resolve; otherwise the listener gets a library-not-found message and
			// -1 is returned.
			if (idListenerClz != null && supplierClz != null) {
				initSdkMtd = mdidSdkClz.getDeclaredMethod("InitSdk", Context.class, idListenerClz);
				final Class finalSupplierClz = supplierClz;
				Object idListener = Proxy.newProxyInstance(SWMdidSdkImp.class.getClassLoader(),
						new Class<?>[]{idListenerClz},
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								// The supplier is always read from args[1].
								Object supplier = args[1];
								//OnSupport
								makeResult(listener, finalSupplierClz, supplier);
								return null;
							}
						});
				Object result = initSdkMtd.invoke(sdkObj, context, idListener);
				// Unboxed directly, so a null return throws and is reported through the Exception
				// branch.
				return (int) result;

			} else {
				if (listener != null) {
					listener.onError("没有找到Mdid相关的库");
				}
			}
		} catch (InstantiationException e) {
			// Unlike the newer paths, these branches print no stack trace except for Throwable.
			if (listener != null) {
				listener.onError("InstantiationException");
			}
		} catch (InvocationTargetException e) {
			if (listener != null) {
				listener.onError("InvocationTargetException");
			}
		} catch (NoSuchMethodException e) {
			if (listener != null) {
				listener.onError("NoSuchMethodException");
			}
		} catch (IllegalAccessException e) {
			if (listener != null) {
				listener.onError("IllegalAccessException");
			}
		} catch (ClassNotFoundException e) {
			if (listener != null) {
				listener.onError("ClassNotFoundException");
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError("Throwable");
			}
		}
		// Reached only after an error has been passed to a non-null listener.
		return -1;
	}

	/**
	 * 通过反射调用华为 AdvertisingIdClient 获取华为/荣耀设备的oaid，失败时按接入的mdid版本回退
	 * @param context 上下文
	 * @param listener oaid回调监听
	 * @param mdidVersion 当前接入的mdid版本
	 */
	private void HuaweiHonorGetOaid(final Context context, final OnMdidResultListener listener, final int mdidVersion) {
		// Runs on a new thread, so the lookup does not block the caller, and the caller gets no
		// result back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// AdvertisingIdClient.getAdvertisingIdInfo(context)
					Class clientClz = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
					Method getAdvertisingIdInfoMtd = clientClz.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
					Object infoObj = getAdvertisingIdInfoMtd.invoke(null, context);
					// AdvertisingIdClient.Info.getId()
					Class infoClz = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient$Info");
					Method getIdMtd = infoClz.getMethod("getId");
					String oaid = (String) getIdMtd.invoke(infoObj);
					// An empty id neither stores, activates nor falls back; only an exception
					// leads to the mdid fallback.
					if (!TextUtils.isEmpty(oaid)) {
						Log.i(TAG, "Huawei or honor , get oaid = " + oaid);
						UserPrefs.setOaid(context, oaid);
						callActivate(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 25 retries makeMdid25 and 13 retries makeMdid10And13, both with
					// isHuaweiDevice true and their return code discarded; any other value, such
					// as 26, activates without an OAID.
					if (mdidVersion == 25) {
						makeMdid25(context, listener, true);
					} else if (mdidVersion == 13) {
						makeMdid10And13(context, listener, true);
					} else {
						callActivate(context);
					}
				}
			}
		}).start();
	}

	private void makeResult(OnMdidResultListener listener, Class<?> supplierClz, Object supplier) {
		// OnAllIdsListener extends all three single-id interfaces, so it must be tested first, or
		// it would match OnOaidListener and get only the OAID; a bare OnMdidResultListener gets no
		// callback at all.
		if (listener instanceof OnAllIdsListener) {
			String oaid = getReturnValue(supplierClz, supplier, "getOAID");
			String vaid = getReturnValue(supplierClz, supplier, "getVAID");
			String aaid = getReturnValue(supplierClz, supplier, "getAAID");
			((OnAllIdsListener) listener).onOaid(oaid);
			((OnAllIdsListener) listener).onVaid(vaid);
			((OnAllIdsListener) listener).onAaid(aaid);
		} else if (listener instanceof OnOaidListener) {
			String oaid = getReturnValue(supplierClz, supplier, "getOAID");
			((OnOaidListener) listener).onOaid(oaid);
		} else if (listener instanceof OnVaidListener) {
			String vaid = getReturnValue(supplierClz, supplier, "getVAID");
			((OnVaidListener) listener).onVaid(vaid);
		} else if (listener instanceof OnAaidListener) {
			String aaid = getReturnValue(supplierClz, supplier, "getAAID");
			((OnAaidListener) listener).onAaid(aaid);
		}
	}

	/**
	 * A null id from the supplier is returned as Java null, which TextUtils.isEmpty treats as
	 * empty; a reflection failure also returns Java null.
	 */
	private String getReturnValue(Class<?> supplierClz, Object supplier, String method) {
		String result = null;
		try {
			// getDeclaredMethod looks for a no-argument method declared on supplierClz itself; a
			// failure is printed, and non-String results are converted with String.valueOf.
			Method m = supplierClz.getDeclaredMethod(method);
			Object resultObj = m.invoke(supplier);
			result = resultObj == null ? null : String.valueOf(resultObj);
		} catch (IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The makeMdid methods call onError with an exception class name, an exception message or a
	 * library-not-found text.
	 */
	public interface OnMdidResultListener {
		void onError(String errMsg);
	}

	public interface OnOaidListener extends OnMdidResultListener {
		void onOaid(String oaid);
	}

	public interface OnVaidListener extends OnMdidResultListener {
		void onVaid(String vaid);
	}

	public interface OnAaidListener extends OnMdidResultListener {
		void onAaid(String aaid);
	}

	/**
	 * makeResult calls onOaid, onVaid and onAaid in that order, and each may receive null.
	 */
	public interface OnAllIdsListener extends OnOaidListener, OnVaidListener, OnAaidListener {

	}
}

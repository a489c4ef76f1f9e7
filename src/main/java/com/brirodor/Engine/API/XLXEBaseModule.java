/*
 * Serves as the base for the engine's API modules, each exported to React Native under its own
 * simple class name. Registration runs through reflection. registerMethods resolves a module name
 * to a class in this package, creates an instance with its no-argument constructor and calls
 * registerEngineMethods. That call hands the instance and its @XLXEMethod method names to the
 * XLXEngineData singleton. The base also supplies empty event-listener handlers and a synchronous
 * constants accessor whose contents subclasses set by overriding getConstants.
 */
package com.brirodor.Engine.API;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brirodor.Engine.XLXEMethod;
import com.brirodor.Engine.XLXEngineData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XLXEBaseModule extends ReactContextBaseJavaModule {

	/**
	 * registerMethods creates instances through this no-argument constructor via newInstance.
	 */
	public XLXEBaseModule() {
		super();
	}

	@Override
	@NonNull
	public String getName() {
		return exportModuleName();
	}

	public XLXEBaseModule(@Nullable ReactApplicationContext reactContext) {
		super(reactContext);
	}
	
	/**
	 * Falls back to the class's simple name when the exported name is null or empty.
	 */
	private String checkAppletClassName(Class appletClass){
		String appletClassName = exportModuleName();
		if (appletClassName == null || appletClassName.length() == 0) {
			appletClassName = appletClass.getSimpleName();
		}
		return appletClassName;
	}
	
	private ArrayList<String> checkAppletMethodName(Class appletClass){
		ArrayList<String> methodNameList = new ArrayList<>();
		Method[] methods = appletClass.getDeclaredMethods();
		for (Method method : methods){
			XLXEMethod appletMethodAnnotation = method.getAnnotation(XLXEMethod.class);
			if (appletMethodAnnotation != null) {
				String appletMethodName = method.getName();
				if (!methodNameList.contains(appletMethodName)) {
					methodNameList.add(appletMethodName);
				}
			}
		}
		return methodNameList;
	}
	
	private String exportModuleName() {
		String packageName = this.getClass().getSimpleName();
		return packageName;
	}

	/**
	 * moduleName must be a simple class name in this package, e.g. "XLXFile" becomes
	 * "com.brirodor.Engine.API.XLXFile".
	 */
	public static boolean registerMethods(String moduleName){
		// Any reflection failure simply means the module is not registered
		try {
			String className = XLXEBaseModule.class.getPackage().getName() + "." + moduleName;
			Class appletClass = Class.forName(className);
			try {
				Method registerMethod = appletClass.getMethod("registerEngineMethods");
				if (registerMethod != null) {
					try {
						// newInstance needs an accessible no-argument constructor. true is
						// returned only when both creating the instance and invoking
						// registerEngineMethods complete without throwing.
						registerMethod.invoke(appletClass.newInstance());
						return  true;
					} catch (IllegalAccessException e) {
					} catch (InvocationTargetException e) {
					} catch (InstantiationException e) {
					}
				}
			} catch (NoSuchMethodException e) {
			}
		} catch (ClassNotFoundException e) {
		}
		return false;
	}

	/**
	 * Registers this very instance, so engine calls to the listed method names are dispatched to
	 * this object.
	 */
	public void registerEngineMethods(){
		Class appletClass = this.getClass();
		String appletClassName = checkAppletClassName(appletClass);
		if (appletClassName == null) return;

		XLXEngineData.getInstance().registerApplet(appletClassName, this, checkAppletMethodName(appletClass));
	}
	
	/**
	 * Empty handlers so JS can call addListener and removeListeners on the module. No listener
	 * state is kept.
	 */
	@ReactMethod
	public void addListener(String eventName) {
	}

	@ReactMethod
	public void removeListeners(double count) {
	}

	@ReactMethod(isBlockingSynchronousMethod = true)
	@Nullable
	public WritableMap constants() {
		// Converts whatever getConstants returns, so subclasses change the contents only by
		// overriding getConstants.
		return Arguments.makeNativeMap(getConstants());
	}

	@Override
	@Nullable
	public Map<String, Object> getConstants() {
		return new HashMap<>();
	}
	
}

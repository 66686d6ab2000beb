/*
 * Maps plugin type names to class names and creates plugins from them by reflection; ChannelConfig
 * fills the map from the config's component entries. createPlugin instantiates each class once
 * through its no-argument constructor and caches the object by class name. Later requests, even
 * under a different type mapped to the same class, return that same instance.
 */
package com.sy.nsdk;

import com.sy.nsdk.exception.NSdkException;
import com.sy.nsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin communication layer.
 * 
 */
final class PluginLoader {
	
	private Logger logger = null;
	
	private Map<String, Object> instanceCache = null;
	
	Map<String, String> pluginClassNames;
	
	private static PluginLoader instance;
	
	private PluginLoader() {
		this.logger = Logger.getInstance();
		
		this.instanceCache = new HashMap<String, Object>();
		this.pluginClassNames = new HashMap<String, String>();
	}
	
	public static PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
		}
		return instance;
	}
	
	private String getPluginClassName(String typeCode) {
	
		if (hasPlugin(typeCode)) {
			return this.pluginClassNames.get(typeCode);
		}
		
		return null;
	}
	
	public boolean hasPlugin(String type) {
	
		if (this.pluginClassNames == null)
			return false;
		
		return this.pluginClassNames.containsKey(type);
	}
	
	public Object createPlugin(String type) throws NSdkException {
		
		Object plugin = null;
		
		// An unknown type is not an error: it is logged and null is returned, which callers such
		// as LifecycleDispatcher must handle.
		if (!this.hasPlugin(type)) {
			
			this.logger.debug("Not support plugin type:" + type);
			
		} else {
			
			Class<?> clazz = null;
			Object instance = null;
			String className = "";
			
			try {
				className = this.getPluginClassName(type);
				if (className != null) {
					if (this.instanceCache.containsKey(className) && this.instanceCache.get(className) != null) {
						plugin = this.instanceCache.get(className);
					} else {
						
						clazz = Class.forName(className);
						
						instance = clazz.getDeclaredConstructor().newInstance(); 
						
						this.instanceCache.put(className, instance);
						
						plugin = instance;
					}
				}
			} catch (ClassNotFoundException e) {
				this.logger.error("The class \"" + className + "\" not found:", e);
			} catch (Exception e) {
				throw new NSdkException(clazz.getName() + " no such constructor():", e);
			}
		}
		
		return plugin;
	}
}

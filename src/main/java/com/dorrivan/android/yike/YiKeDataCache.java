/*
 * Process-wide singleton holding two time-stamped caches keyed by id, one for FanLi text and one
 * for YiKeItem objects. Each entry is an Object[2] of store time and value, and putCacheData
 * refreshes the time on every put. getCacheData returns the StatusNoStart name when an id is
 * absent or more than one day old. A stored string that parses to a real status comes back as that
 * status name, and a StatusDoing entry reverts to StatusNoStart after 10 seconds, so a stalled
 * lookup can be started again. The four typed getters and putters are synchronized on the
 * instance.
 */
package com.dorrivan.android.yike;

import com.dorrivan.android.SFxLib.SFxActionStatus;
import com.dorrivan.android.bean.yike.YiKeItem;

import java.util.Date;
import java.util.Hashtable;

public class YiKeDataCache {

	private static YiKeDataCache instance=new YiKeDataCache();

	public static YiKeDataCache get(){
		return instance;
	}

	//缓存1天
	private static long cacheExpireTime=86400000L;
	/**
	 * 10 * 1000 ms = 10 s, the lifetime of a StatusDoing marker.
	 */
	private static long cacheExpireTimeDoing=10*1000;

	//idx:0,为 Date,上次检查日期
	//idx:1,为 String,fanliStr 或 SFxActionStatus 状态名
	private Hashtable<String, Object[]> fanLiDataCache=new Hashtable<>();

	//idx:0,为 Date,上次检查日期
	//idx:1,为 YiKeItem Object
	private Hashtable<String, Object[]> itemDataCache=new Hashtable<>();

	public synchronized String getFanLiData(String id){
		Object cached=getCacheData(id, fanLiDataCache);
		return (String)cached;
	}

	public synchronized YiKeItem getItemData(String id){
		Object cached=getCacheData(id, itemDataCache);
		// Absent or expired entries come back as the StatusNoStart name string, which this
		// instanceof check turns into null.
		if (cached instanceof YiKeItem){
			return (YiKeItem)cached;
		}
		return null;
	}

	public Object getCacheData(String id,Hashtable<String, Object[]> dict){
		Object[] values=dict.get(id);
		if (values==null){
			return SFxActionStatus.StatusNoStart.name();
		}

		long lastTime=((Date)values[0]).getTime();
		// Example: an entry stored 25 h ago gives 90,000,000 ms, which is above 86,400,000, so
		// StatusNoStart is returned.
		long diffTime=new Date().getTime()-lastTime;
		if (diffTime>cacheExpireTime){
			return SFxActionStatus.StatusNoStart.name();
		}

		Object value=values[1];
		if (value instanceof String){
			String vStr=(String)value;
			SFxActionStatus status=SFxActionStatus.valueFromText(vStr);
			// A string that is not a status name is real FanLi text and is returned unchanged.
			if (status==SFxActionStatus.StatusUnknown){
				return vStr;
			}

			if (status==SFxActionStatus.StatusDoing){
				if (diffTime>cacheExpireTimeDoing){
					return SFxActionStatus.StatusNoStart.name();
				}
			}
			return status.name();
		}

		return value;
	}


	public synchronized void putFanliData(String id,String fanliData){
		putCacheData(id, fanliData, fanLiDataCache);
	}

	public synchronized void putItemData(String id,Object itemData){
		putCacheData(id, itemData, itemDataCache);
	}

	public void putCacheData(String id,Object itemData,Hashtable<String, Object[]> dict){
		// A null value is ignored, so an existing entry keeps both its value and its time.
		if (itemData==null)
			return;
		// An existing array is updated in place rather than replaced.
		Object[] values=dict.get(id);
		if (values==null){
			values=new Object[2];
			dict.put(id, values);
		}
		values[0]=new Date();
		values[1]=itemData;
	}


}

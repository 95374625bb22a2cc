/*
 * Serializable list of cities. The list starts as an empty ArrayList and each CityItem's text
 * fields start as empty strings, not null.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：Api/Base/getCityList 返回的 data
 */
public class CityList implements Serializable {
	/**
	 * A fixed version ID keeps serialized forms readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private List<CityItem> list = new ArrayList<CityItem>();

	public List<CityItem> getList() {
		return list;
	}

	/**
	 * 一个城市。city_py 为全拼（小写），其首字母为所在的字母分区；city_isHot 为 1 时是热门城市，
	 * 按 city_HotSort 排序；city_x 为经度，city_y 为纬度。
	 */
	public static class CityItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String city_key = "";
		private String city_name = "";
		private String city_py = "";
		private int city_isHot;
		private int city_HotSort;
		private String city_x = "";
		private String city_y = "";

		public String getCity_key() {
			return city_key;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getCity_py() {
			return city_py;
		}

		public int getCity_isHot() {
			return city_isHot;
		}

		public int getCity_HotSort() {
			return city_HotSort;
		}

		public String getCity_x() {
			return city_x;
		}

		public String getCity_y() {
			return city_y;
		}

		@Override
		public String toString() {
			// Returns only the name, so widgets that show items through toString, such as an
			// ArrayAdapter, display the city name.
			return city_name;
		}
	}
}

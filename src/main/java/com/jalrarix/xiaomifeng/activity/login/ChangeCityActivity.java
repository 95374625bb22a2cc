/*
 * Lets the user pick a city and returns its display name and key to the caller as the activity
 * result. requestCityList fetches the city list from the server and stores it in CityManager.
 * setCityUI then filters that list by the search text. initPineData groups the result into
 * first-character sections, fills the hot-city grid and builds the index for the alphabet bar, and
 * the adapter shows the flattened items. A location lookup shows the current city as one more
 * shortcut, and every pick, from the list, the hot grid or the located city, ends in changeCity.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.ExpandableCityAdapter;
import com.jalrarix.xiaomifeng.model.CityList;
import com.jalrarix.xiaomifeng.model.CityList.CityItem;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.BaiduMapLocate;
import com.jalrarix.xiaomifeng.utils.CityManager;
import com.jalrarix.xiaomifeng.view.BaseSectionListAdapter;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.jalrarix.xiaomifeng.view.PinnedHeaderListView;
import com.jalrarix.xiaomifeng.view.QuickAlphabeticView;
import com.jalrarix.xiaomifeng.view.SectionListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChangeCityActivity extends BaseActivity implements
		BaiduMapLocate.OnLocationReceiveListener, View.OnClickListener {
	/**
	 * Extras keys of the result Intent built in changeCity; callers read the chosen city's name
	 * and key under them.
	 */
	public final static String INTENT_CITY_NAME = "city_name";
	public final static String INTENT_CITY_KEY = "city_key";
	private static final String TAG = "ChangeCityActivty";
	private BaiduMapLocate baiduLocate;

	private PinnedHeaderListView pinnedlistView;
	private ExpandableCityAdapter cityAdapter;
	private TextView mTitleView;
	private Button mBackBtn;
	private View vShade;
	/**
	 * Full city array last read from CityManager; hot cities are always taken from it unfiltered,
	 * while virtualCitys holds the subset matching mSearchKey.
	 */
	private CityItem[] citys;

	/**
	 * Section labels in sorted order, one per distinct first character; mMap holds the cities for
	 * each label.
	 */
	private List<String> mSections;

	private Map<String, List<CityItem>> mMap;

	/**
	 * Start position of each section in the flattened list, parallel to mSections.
	 */
	private List<Integer> mPositions;

	private HashMap<String, Integer> mIndex;// 索引字符串放在key里放在value中
	private QuickAlphabeticView letterView;
	private CityItem[] virtualCitys;
	/**
	 * Flattened list items in section order, each tagged with its section label; this is what the
	 * adapter receives.
	 */
	private List<SectionListItem> sectionS;
	private TextView mLocatedView;// 定位到的城市
	private LinearLayout mHotView;// 热门城市
	private String mSearchKey = "";// 搜索框中的城市名或拼音

	private static final String FORMAT = "^[A-Z,a-z]";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
		// Runs before anything here calls CityManager.getInstance().
		CityManager.initializeInstance(this);
		// initView comes first because initData attaches the adapter to the list view that
		// initView looks up, and onResume later needs both.
		initView();
		initData();

	}

	@Override
	protected void onDestroy() {
		if (baiduLocate != null) {
			baiduLocate.closeClient(this);
		}
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BaiduMapLocate.CityLocation loc) {
		String cityName = loc.getCityName();
		// Strips one trailing 市, so a five-character name ending in it becomes four characters; a
		// null or empty name is left alone.
		if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
			cityName = cityName.substring(0, cityName.length() - 1);
		}
		// One fix is enough; locating stops after the first result and onResume starts it again.
		baiduLocate.stopLocate();
		final String locatedName = cityName;
		mLocatedView.setText(locatedName);
		mLocatedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does nothing when CityManager has no full pinyin for the shown name.
				String locatedPy = CityManager.getInstance().getFullnameByName(locatedName);
				if (locatedPy != null) {
					changeCity(locatedPy);
				}
			}
		});

	}

	/**
	 * Looks up the display name and key by full pinyin, so cityPy should be a value CityManager
	 * knows; the caller gets RESULT_OK with both extras.
	 */
	private void changeCity(String cityPy) {
		Intent intent = new Intent();
		intent.putExtra(INTENT_CITY_NAME, CityManager.getInstance()
				.getNameByFullname(cityPy));
		intent.putExtra(INTENT_CITY_KEY, CityManager.getInstance()
				.getKeyByFullname(cityPy));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initPineData() {
		// 整理排序数据
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<CityItem>>();
		mPositions = new ArrayList<Integer>();
		mIndex = new HashMap<String, Integer>();
		int i;
		// Buckets each non-null filtered city by the first character of its pinyin: a character
		// accepted by FORMAT opens or extends its own section, any other goes to "#", and the
		// first city in a bucket creates its list.
		for (i = 0; i < virtualCitys.length; i++) {
			CityItem v_item = virtualCitys[i];
			if (v_item != null) {
				String header = v_item.getCity_py();

				String firstName = header.substring(0, 1);
				if (firstName.matches(FORMAT)) {
					if (mSections.contains(firstName)) {
						mMap.get(firstName).add(v_item);
					} else {
						mSections.add(firstName);
						List<CityItem> list = new ArrayList<CityItem>();
						list.add(v_item);
						mMap.put(firstName, list);
					}
				} else {
					if (mSections.contains("#")) {
						mMap.get("#").add(v_item);
					} else {
						mSections.add("#");
						List<CityItem> list = new ArrayList<CityItem>();
						list.add(v_item);
						mMap.put("#", list);
					}
				}
			}

		}

		// String order puts "#" ahead of letters and upper case ahead of lower case.
		Collections.sort(mSections);
		// 获取热门城市
		List<CityItem> hotCityItems = new ArrayList<CityItem>();
		CityItem[] allCity = citys;
		// Hot cities come from the unfiltered array, so the grid does not change while searching;
		// null items and items with an empty name are skipped.
		for (i = 0; i < allCity.length; i++) {
			CityItem item = allCity[i];
			if (item == null || TextUtils.isEmpty(item.getCity_name())) {
				continue;
			}
			String cityName = item.getCity_py();
			if (CityManager.getInstance().isCityHot(cityName)) {
				hotCityItems.add(item);
			}
		}
		// Ascending by the numeric hot-sort value parsed from its string; with values "3" and "1",
		// the "1" city comes first.
		Comparator<CityItem> comparator = new Comparator<CityList.CityItem>() {
			@Override
			public int compare(CityItem lhs, CityItem rhs) {
				int c1 = Integer.valueOf(lhs.getCity_HotSort());
				int c2 = Integer.valueOf(rhs.getCity_HotSort());

				return c1 - c2;
			}
		};
		Collections.sort(hotCityItems, comparator);
		showHotCitys(hotCityItems);
		int position = 0;
		// Running sum of section sizes: with sections A (3 cities) and B (2), A starts at 0 and B
		// at 3. Positions count adapter items only, without the list's header view.
		for (i = 0; i < mSections.size(); i++) {
			mIndex.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母字符串所在位置
			mPositions.add(position);// 首字母在list中位置
			position += mMap.get(mSections.get(i)).size();// 计算下一个首字母在list的位置
		}

		sectionS = new ArrayList<SectionListItem>();
		// Flattens the buckets in sorted section order, so each city's place agrees with the
		// positions computed above.
		for (i = 0; i < mSections.size(); i++) {
			String head = mSections.get(i);
			Iterator<Map.Entry<String, List<CityItem>>> iter = mMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, List<CityItem>> entry = iter.next();
				if (entry.getKey().equals(head)) {
					List<CityItem> head_letters = entry.getValue();
					for (int j = 0; j < head_letters.size(); j++) {
						SectionListItem item = new SectionListItem(
								head_letters.get(j), head);
						sectionS.add(item);
					}
				}
			}
		}

	}

	/**
	 * 热门城市，每行四个
	 */
	private void showHotCitys(List<CityItem> hotCityItems) {
		// Clears the previous grid because this runs on every rebuild.
		mHotView.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < hotCityItems.size(); i++) {
			// Starts a new row at every fourth item, so 6 hot cities give a row of 4 and a row of
			// 2; i = 0 always creates the first row before it is used.
			if (i % 4 == 0) {
				row = new LinearLayout(this);
				mHotView.addView(row);
			}
			final CityItem hotCity = hotCityItems.get(i);
			TextView hotView = (TextView) getLayoutInflater().inflate(R.layout.adapter_city_hot, row, false);
			hotView.setText(hotCity.getCity_name());
			hotView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCity(hotCity.getCity_py());
				}
			});
			row.addView(hotView);
		}
	}

	/**
	 * 按搜索框的内容筛选城市：城市名包含它，或全拼以它开头
	 */
	private CityItem[] searchCitys(CityItem[] all) {
		// An empty key returns the same array, which shows every city.
		if (TextUtils.isEmpty(mSearchKey)) {
			return all;
		}
		List<CityItem> found = new ArrayList<CityItem>();
		for (CityItem item : all) {
			// The name test is a case-sensitive substring match, while the pinyin test lower-cases
			// the key and must match from the start; for example, key "Be" becomes "be" for the
			// pinyin check.
			if (item != null && (item.getCity_name().contains(mSearchKey)
					|| item.getCity_py().startsWith(mSearchKey.toLowerCase()))) {
				found.add(item);
			}
		}
		return found.toArray(new CityItem[found.size()]);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A view's height is only known after layout, so it is passed to the alphabet bar here
		// rather than in onCreate.
		letterView.setHight(letterView.getHeight());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on every resume from whatever CityManager holds, then restarts
		// locating.
		setCityUI();
		openLocation();
	}

	private int isFirst = 0;

	protected void initView() {
		if (getIntent().getExtras() != null) {
			// isFirst == 1 makes initData start locating at once, in addition to the start in
			// onResume.
			isFirst = getIntent().getExtras().getInt("isFirst", 0);
		}
		mTitleView = (TextView) findViewById(R.id.tv_center);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText("地区城市");
		mBackBtn = (Button) findViewById(R.id.btn_left);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);

		pinnedlistView = (PinnedHeaderListView) this
				.findViewById(R.id.pinned_listview);
		pinnedlistView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.city_pinned_header, pinnedlistView, false));
		View header = getLayoutInflater().inflate(R.layout.view_city_header, pinnedlistView, false);
		// The header holds the located city and the hot grid; adding it shifts list positions by
		// getHeaderViewsCount, which onSubItemClick subtracts.
		pinnedlistView.addHeaderView(header, null, false);
		mLocatedView = (TextView) header.findViewById(R.id.city_located);
		mHotView = (LinearLayout) header.findViewById(R.id.city_hot);
		letterView = (QuickAlphabeticView) findViewById(R.id.fast_scroll);
		letterView.setListView(pinnedlistView);
		letterView.setVisibility(View.VISIBLE);

		vShade = findViewById(R.id.shade);
		final EditText vSearch = (EditText) findViewById(R.id.searchContent);
		// The shade is visible only while the search box has focus.
		vSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					vShade.setVisibility(View.VISIBLE);
				} else {
					vShade.setVisibility(View.GONE);
				}
			}
		});
		vSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit filters the list again and rebuilds it from the trimmed text.
				mSearchKey = s.toString().trim();
				setCityUI();
			}
		});
	}

	private void setCityUI() {
		// Clearing first means a null or empty city array leaves an empty list instead of stale
		// items.
		cityAdapter.clear();
		cityAdapter.notifyDataSetChanged();
		citys = CityManager.getInstance().getCityArray();
		if (citys != null && citys.length > 0) {
			virtualCitys = searchCitys(citys);
			// Must run before the alphabet bar is set up, because it produces the mSections and
			// mIndex read below.
			initPineData();// 整理排序城市数据

			letterView
					.setmLetter(mSections.toArray(new String[mSections.size()]));// 设置相应的字母

			letterView.init(this);
			letterView.setAlphaIndexer(mIndex);// 设置字母所在list中的位置
			cityAdapter.addAll(sectionS);
			cityAdapter.notifyDataSetChanged();

			cityAdapter
					.setOnItemClickListener(new BaseSectionListAdapter.SectionListItemClickListener() {
						@Override
						public void onSubItemClick(AdapterView<?> parent,
												   View view, int position, long id) {
							// Converts the list position to an adapter index by removing the
							// header count, clamped at 0.
							position = position
									- pinnedlistView.getHeaderViewsCount();
							if (position < 0) {
								position = 0;
							}
							CityItem v_city = (CityItem) cityAdapter
									.getItem(position).getItem();
							if (v_city != null) {
								String v_city_py = v_city.getCity_py();

								changeCity(v_city_py);
							}
						}

						@Override
						public void onHeaderItemClick(View view,
													  int startposition, int endposition) {
						}
					});
		}
	}

	protected void initData() {
		// The adapter also receives the list's item clicks and scroll events.
		cityAdapter = new ExpandableCityAdapter(this);
		pinnedlistView.setAdapter(cityAdapter);
		pinnedlistView.setOnItemClickListener(cityAdapter);
		pinnedlistView.setOnScrollListener(cityAdapter);

		baiduLocate = BaiduMapLocate.newInstance(this, this);
		if (isFirst == 1) {
			openLocation();
		}
		requestCityList();

	}

	private void openLocation() {
		if (baiduLocate.isNetworkConnected(this)) {
			baiduLocate.startLocate();
		}
	}

	private void requestCityList() {
		// dialog is inherited state; a retry from onError reuses the existing dialog instead of
		// creating another.
		if (dialog == null) {
			dialog = MyLoadingDialog.getInstance(1);
		}
		SingleVolleyUtil.getInstance(this);
		final String url = SingleVolleyUtil.baseUrl
				+ "s=Api/Base/getCityList&deviceid="
				+ AppUtils.getDeviceId(ChangeCityActivity.this) + "&api_key="
				+ "android" + "&version="
				+ PackageUtils.getLocalVersionName(ChangeCityActivity.this);
		// Cancelling aborts the request by its URL and drops the dialog, so the next request
		// builds a new one.
		dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
			@Override
			public void onCancel() {
				httpHelper.cancel(url);
				dialog = null;
			}
		});
		httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
			@Override
			public void onStart() {
				// On a retry the dialog is already shown, so it is switched back to loading;
				// otherwise it is shown, and any exception from show is printed and ignored.
				if (dialog.isAdded()) {
					dialog.setloading();
				} else {
					try {
						dialog.show(getSupportFragmentManager(),
								"loadingFragment");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new OKHttpHelper.RequestListener() {
			@Override
			public void onSuccess(String response) {
				dialog.setFinish();
				dialog = null;
				CityList result = JsonParse.getModelValue(response,
						CityList.class);
				// Stores the fetched list in CityManager before setCityUI reads it back.
				CityManager.getInstance().setCityData(result.getList());
				setCityUI();
			}

			@Override
			public void onError() {
				if (dialog != null) {
					// The positive action retries with the same dialog still set; the negative
					// action clears it so a later request creates a new one.
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
						@Override
						public void onPos() {
							requestCityList();
						}
					});
					dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
						@Override
						public void onNeg() {
							dialog = null;
						}
					});
					dialog.setNetWorkError();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_left:
				// Finishing without setResult returns RESULT_CANCELED to the caller.
				finish();
				break;
			default:
				break;
		}
	}

}

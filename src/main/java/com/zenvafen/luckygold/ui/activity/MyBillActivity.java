/*
 * Shows a paged account-bill list for one of three tabs, below a header that holds the balance,
 * bean count, today's and total income and a tab row. A copy of that row (includeTopMenu) is shown
 * pinned once the header's row scrolls away. beforeInit builds the header, adapter and list
 * listeners, initView creates the subscription set and posts the first load, and afterInit sets
 * the title bar. loadBills fetches page `page` of tab `tabIndex`, appends the rows to bills and
 * passes the header figures to showMoneyInfo, which refreshes the list. selectTab keeps both tab
 * rows in step, slides both cursors and, when the tab really changes, reloads from page 1.
 */
package com.zenvafen.luckygold.ui.activity;

import android.graphics.Matrix;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.MyBillInfo;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.adapter.MyBillAdapter;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * 账单
 */
public class MyBillActivity extends BaseActivity {
	@Bind(R.id.headbar)
    HeadBar headbar;
	@Bind(R.id.urv)
	SuperRecyclerView vSuperRecyclerView;
	
	@Bind(R.id.includeTopMenu)
	LinearLayout includeTopMenu;
    
	@Bind(R.id.menu_radioButton1)
    RadioButton menuRadioButton1;
    @Bind(R.id.menu_radioButton2)
    RadioButton menuRadioButton2;
    @Bind(R.id.menu_radioButton3)
    RadioButton menuRadioButton3;
    @Bind(R.id.menu_cursor)
    ImageView menuCursor;
    
    /**
     * Running sum of the dy values that onScrolled reports since the last reset in onClick, used
     * as the list's scroll distance from the top.
     */
    private int scrollOffset;
    /**
     * Last seen top of the header's tab row. It is compared with scrollOffset to decide whether
     * the pinned menu is shown.
     */
    private int menuTop;
    
    /**
     * X shift applied to both cursor images' matrices and used as the first tab's start in
     * animations; beforeInit sets it.
     */
    private int cursorOffset = 0;
    /**
     * Tab whose cursor position the views show now. selectTab compares against it to skip reloads
     * and to pick where the slide starts.
     */
    private int currentTab = 0;
    private int tabWidth;
    private final int tabFirst = 0;
    private final int tabSecond = 1;
    private final int tabThird = 2;

	LinearLayout headLayout;
	
	LinearLayout beanLayout;
	TextView rmbText, beanText;
	TextView todayProfitText, totalProfitText;
	RadioButton tabButton1, tabButton2, tabButton3;
	ImageView headCursor, headCursor1, headCursor2, headCursor3;
	
	LinearLayoutManager layoutManager;
	CompositeSubscription subscriptions;
	
	MyBillAdapter adapter;
	List<MyBillInfo> bills = new ArrayList<>();
	
	/**
	 * One-based page of the next request. Refresh and tab changes reset it to 1, and load more
	 * increments it.
	 */
	int page = 1;
	/**
	 * Tab sent with each bill request; selectTab sets it before the reload.
	 */
	int tabIndex = 0;
	
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_mybill);
	}
	
	@Override
	protected void afterInit() {
		// The title comes from the "title" extra, or is empty when the intent has no extras.
		headbar.initTitle(getIntent().getExtras() != null?getIntent().getExtras().getString("title"):"");
		headbar.initLeftImage(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.mipmap.icon_back);
	}
	
	@Override
	protected void initView() {
		// loadBills adds each request here, so this set must exist before the first load. clear
		// drops pending requests while keeping the set usable.
		subscriptions = new CompositeSubscription();
		// The first load is posted to the list's queue, so it runs after initView returns rather
		// than inside it.
		vSuperRecyclerView.post(new Runnable() {
			
			@Override
			public void run() {
				loadBills();
			}
		});
	}
	
	@Override
	protected void beforeInit() {
		// Inflated against the list so it gets matching layout params, but not attached; the
		// adapter shows it as the list header. Every header view is looked up from it here.
		View headView = LayoutInflater.from(this).inflate(R.layout.activity_mybill_head, vSuperRecyclerView, false);
		headLayout = (LinearLayout) headView.findViewById(R.id.layout);
		tabButton1 = (RadioButton) headView.findViewById(R.id.radioButton1);
		tabButton2 = (RadioButton) headView.findViewById(R.id.radioButton2);
		tabButton3 = (RadioButton) headView.findViewById(R.id.radioButton3);
		
		headCursor = (ImageView) headView.findViewById(R.id.cursor);
		headCursor1 = (ImageView) headView.findViewById(R.id.cursor1);
		headCursor2 = (ImageView) headView.findViewById(R.id.cursor2);
		headCursor3 = (ImageView) headView.findViewById(R.id.cursor3);
		
		tabButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(tabFirst);
			}
		});
		tabButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(tabSecond);
			}
		});
		tabButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(tabThird);
			}
		});
		beanLayout = (LinearLayout) headView.findViewById(R.id.layout_bean);
		rmbText = (TextView) headView.findViewById(R.id.tvRmb);
		beanText = (TextView) headView.findViewById(R.id.tvBean);
		todayProfitText = (TextView) headView.findViewById(R.id.tvTodayProfit);
		totalProfitText = (TextView) headView.findViewById(R.id.tvTotalProfit);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		
		// Each tab gets a third of the screen width, and integer division drops the remainder:
		// 1081 px gives 360.
		tabWidth = screenW / 3;

		// The same params object is set on both cursors, so each cursor must sit in a LinearLayout
		// parent, and both become one tab wide.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headCursor.getLayoutParams();
		params.width = tabWidth;
		headCursor.setLayoutParams(params);
		menuCursor.setLayoutParams(params);

		// Both terms are the same integer quotient, so this is 0 for any width; at 1080 px, (360 -
		// 360) / 3 = 0.
		cursorOffset = (screenW / 3 - tabWidth)/3;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		headCursor.setImageMatrix(matrix);
		menuCursor.setImageMatrix(matrix);
		//初始化时，改为不可见
		includeTopMenu.setVisibility(View.GONE);
		
		layoutManager = new LinearLayoutManager(this);
		vSuperRecyclerView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        vSuperRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        vSuperRecyclerView.setLayoutManager(layoutManager);
        
        vSuperRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Page and list are reset before the call so the first page replaces the list
				// instead of appending to it; a request still pending is dropped with them.
				subscriptions.clear();
				page = 1;
				bills.clear();
				// The notify also stops the list's spinner, so it is shown again.
				adapter.notifyDataSetChanged();
				vSuperRecyclerView.setRefreshing(true);
				loadBills();
			}
		});
		
		// Load more bumps page and fetches the next page for the current tab; loadBills appends
		// those rows to bills.
		vSuperRecyclerView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				// The header alone asks for more on the first layout, before page 1 has come.
				if (bills.isEmpty()) {
					return;
				}
				page++;
				
				loadBills();
			}
		}, 1);
		
		vSuperRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (menuTop != headLayout.getTop()) {
					menuTop = headLayout.getTop();
				}
				// This test uses the offset from before this event's dy is added, so the pinned
				// menu switches one event late. With menuTop 400, the event that takes the offset
				// from 390 to 410 still hides it, and the next event shows it.
				if (scrollOffset >= menuTop) {
					includeTopMenu.setVisibility(View.VISIBLE);
				} else {
					includeTopMenu.setVisibility(View.GONE);
				}

				scrollOffset += dy;
			}
		});
		
		// The adapter holds this same bills list, so every clear or addAll must be followed by
		// notifyDataSetChanged; after an addAll showMoneyInfo does it.
		adapter = new MyBillAdapter(this, bills, headView);
		vSuperRecyclerView.setAdapter(adapter);
	}
	
	/**
	 * Each request is tracked in subscriptions so refresh, tab changes and onDestroy can drop it.
	 * doAfterTerminate stops the spinner whether the request succeeds or fails.
	 */
	private void loadBills() {
		subscriptions.add(JuXiangZhuanClient.getInstance()
				.getAccountBill(this, tabIndex, page)
				.doAfterTerminate(new Action0() {
					
					@Override
					public void call() {
						vSuperRecyclerView.setRefreshing(false);
					}
				})
				.subscribe(new HttpResponseObserver(this) {					
				 
				@Override
				public void onDataReceived(JSONObject response) {
					// infoMap stays null when the response has no money_info, and showMoneyInfo
					// then leaves the header figures as they were.
					HashMap<String, String> infoMap = null;
					
					JSONObject info = response.getJSONObject("money_info");
					if (info != null) {
						infoMap = new HashMap<String, String>();
						infoMap.put("user_rmb", info.getString("rmb"));
						infoMap.put("user_bean", info.getString("bean"));
						infoMap.put("income_today", info.getString("income_today"));
						infoMap.put("income_total", info.getString("income_total"));
					}
					
					JSONArray data = response.getJSONArray("incomelog");
					// A missing or empty incomelog adds nothing, but the list is still notified
					// below. Rows are appended, so page 1 relies on the caller having cleared
					// bills first.
					if (data != null && data.size() > 0) {
						List<MyBillInfo> infoList = JsonUtils.parseArray(data.toJSONString(), MyBillInfo.class);
						bills.addAll(infoList);
					}
					
					//更新显示内容
					showMoneyInfo(infoMap);
				}
		}));
	}
	
	/**
	 * Writes the four figures into the header through the StringUtil formatters. It then notifies
	 * the adapter whether or not info is null, so the rows that loadBills appended appear.
	 */
	private void showMoneyInfo(HashMap<String, String> info) {
		if (info != null) {
			rmbText.setText(StringUtil.formatWanAmount(info.get("user_rmb")));
			// An empty or missing bean hides the bean row; its text is still set.
			if (TextUtils.isEmpty(info.get("user_bean"))) {
				beanLayout.setVisibility(View.GONE);
			} else {
				beanLayout.setVisibility(View.VISIBLE);
			}
			beanText.setText(StringUtil.formatNumber(info.get("user_bean")));
			
			todayProfitText.setText(StringUtil.formatWanAmount(info.get("income_today")));
			totalProfitText.setText(StringUtil.formatWanAmount(info.get("income_total")));
		}
		
		adapter.notifyDataSetChanged();
	}

	@OnClick({R.id.menu_radioButton1, R.id.menu_radioButton2, R.id.menu_radioButton3})
	public void onClick(View view) {
		// scrollToPosition jumps without passing the distance to onScrolled as dy, so the running
		// offset is reset by hand to match the top.
		scrollOffset = 0;
		layoutManager.scrollToPosition(0);
		switch (view.getId()) {
		case R.id.menu_radioButton1:
			selectTab(tabFirst);
			break;
			
		case R.id.menu_radioButton2:
			selectTab(tabSecond);
			break;
			
		case R.id.menu_radioButton3:
			selectTab(tabThird);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Checks the chosen tab in both the header row and the pinned menu, since these are separate
	 * views that must show the same state.
	 */
	private void selectTab(int tab) {
		tabIndex = tab;
		
		if (tab == tabFirst) {
			tabButton1.setChecked(true);
			tabButton2.setChecked(false);
			tabButton3.setChecked(false);
			
			menuRadioButton1.setChecked(true);
			menuRadioButton2.setChecked(false);
			menuRadioButton3.setChecked(false);
		} else if (tab == tabSecond) {
			tabButton2.setChecked(true);
			tabButton1.setChecked(false);
			tabButton3.setChecked(false);
			
			menuRadioButton2.setChecked(true);
			menuRadioButton1.setChecked(false);
			menuRadioButton3.setChecked(false);
		} else if (tab == tabThird) {
			tabButton3.setChecked(true);
			tabButton1.setChecked(false);
			tabButton2.setChecked(false);
			
			menuRadioButton3.setChecked(true);
			menuRadioButton1.setChecked(false);
			menuRadioButton2.setChecked(false);
		}
		// Choosing the tab already shown only re-checks the buttons. No animation runs and nothing
		// reloads, which also covers the initial tab 0.
		if (tab == currentTab) {
			return;
		}
    	// Cursor x positions per tab: the first is cursorOffset, the second a tab width plus two
    	// offsets, the third double that. At 1080 px these are 0, 360 and 720.
    	int secondTabX = cursorOffset * 2 + tabWidth;
    	int thirdTabX = secondTabX * 2;
    	
    	TranslateAnimation animation = null;
    	switch (tab) {
    	case tabFirst:
    		if (currentTab == tabSecond) {
        		animation = new TranslateAnimation(secondTabX, 0, 0, 0);
        	} else if (currentTab == tabThird) {
        		animation = new TranslateAnimation(thirdTabX, 0, 0, 0);
        	}
    		break;
    		
    	case tabSecond:
    		if (currentTab == tabFirst) {
        		animation = new TranslateAnimation(cursorOffset, secondTabX, 0, 0);
        	} else if (currentTab == tabThird) {
        		animation = new TranslateAnimation(thirdTabX, secondTabX, 0, 0);
        	}
    		break;
    		
    	case tabThird:
    		if (currentTab == tabFirst) {
        		animation = new TranslateAnimation(cursorOffset, thirdTabX, 0, 0);
        	} else if (currentTab == tabSecond) {
        		animation = new TranslateAnimation(secondTabX, thirdTabX, 0, 0);
        	}
    		break;
    	}

    	// Set before the animation starts, so onAnimationEnd reads the new tab.
    	currentTab = tab;
    	// Callers pass only 0–2, and tab differs from currentTab here, so one branch above always
    	// assigned animation.
    	animation.setFillAfter(true);
		animation.setDuration(300);
		// During the slide the moving headCursor is shown and the three fixed per-tab cursors are
		// hidden. At the end this swaps back, and only the fixed cursor under currentTab is shown.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				headCursor.setVisibility(View.VISIBLE);
				headCursor1.setVisibility(View.INVISIBLE);
				headCursor2.setVisibility(View.INVISIBLE);
				headCursor3.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				headCursor.setVisibility(View.INVISIBLE);

				switch (currentTab) {
					case tabFirst: {
						headCursor1.setVisibility(View.VISIBLE);
						headCursor2.setVisibility(View.INVISIBLE);
						headCursor3.setVisibility(View.INVISIBLE);
						break;
					}
					case tabSecond: {
						headCursor2.setVisibility(View.VISIBLE);
						headCursor1.setVisibility(View.INVISIBLE);
						headCursor3.setVisibility(View.INVISIBLE);
						break;
					}
					case tabThird: {
						headCursor3.setVisibility(View.VISIBLE);
						headCursor1.setVisibility(View.INVISIBLE);
						headCursor2.setVisibility(View.INVISIBLE);
						break;
					}
					default: {
						break;
					}
				}
				// The reload is posted once the slide ends and resets like a refresh: pending
				// requests are dropped, page returns to 1, the list is cleared and notified, and
				// the spinner turns on.
				vSuperRecyclerView.post(new Runnable() {
					
					@Override
					public void run() {
						subscriptions.clear();
						page = 1;
						bills.clear();
						adapter.notifyDataSetChanged();
						vSuperRecyclerView.setRefreshing(true);
						loadBills();
					}
				});
			}
		});
		// One animation object drives both cursors, so the header and pinned cursors slide in
		// step; setFillAfter keeps them at the end position.
		headCursor.startAnimation(animation);
		menuCursor.startAnimation(animation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unsubscribe stops pending requests, so no callback touches this finished screen. Unlike
		// clear, it leaves the set unsubscribing anything added later at once.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
	}
}

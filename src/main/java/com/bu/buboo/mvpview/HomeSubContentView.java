package com.bu.buboo.mvpview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bu.buboo.R;
import com.bu.buboo.adapter.AnchorWallAdapter;
import com.bu.buboo.adapter.TabAdapter;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.SessionExpiry;
import com.bu.buboo.bean.WallTag;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.WallBroadcaster;
import com.bu.buboo.bean.HomeInfo;
import com.bu.buboo.bean.HomeRequest;
import com.bu.buboo.bean.TabItem;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ThreadUtil;
import app.dialog.BroadcasterDialog;
import chat.ChatSession;
import org.greenrobot.eventbus.EventBus;
import observer.ApiObserver;
import io.reactivex.schedulers.Schedulers;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The content of one home tag: its sub-tags as tabs over a pager with one broadcaster wall per
 * sub-tag. The tag is ChatSession.avatarInfo when setData runs; its selected position is the
 * sub-tag shown. A swipe before the first or past the last sub-tag goes to the scroll listener.
 */
public class HomeSubContentView extends LinearLayout {
    public static final int PAGE_SIZE = 20;

    /** Swipes past the ends of the sub-tag pager. */
    public interface SubContentViewScrollListener {
        void onFirstPageReached();

        void onLastPageReached();
    }

    /** Asks Home to show the country picker (on the first tag's first sub-tag) or to hide it. */
    @Keep
    public static class CountryMessage {
        private final boolean show;

        public CountryMessage(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }
    }

    private final boolean firstTag;
    private final SubContentViewScrollListener scrollListener;
    private final RecyclerView tabList;
    private final ViewPager pager;
    private final TabAdapter tabAdapter = new TabAdapter();
    private final List<AnchorWall> walls = new ArrayList<>();
    private WallTag tag;
    private FragmentActivity activity;
    private float downX;
    private float downY;
    private int downItem;

    public HomeSubContentView(Context context, Boolean isFirstTag, SubContentViewScrollListener listener) {
        super(context);
        firstTag = isFirstTag;
        scrollListener = listener;
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_home_sub_content, this);
        tabList = findViewById(R.id.sub_tag_list);
        pager = findViewById(R.id.wall_pager);
        tabList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter.setOnItemClickListener((adapter, view, position) -> pager.setCurrentItem(position));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tag.setSelectedPos(position);
                notifyTabChanged();
            }
        });
    }

    /** Builds a wall per sub-tag of the current tag and loads each. */
    public void setData(FragmentActivity activity, List<String> subTags) {
        this.activity = activity;
        tag = ChatSession.getInstance().avatarInfo;
        List<TabItem> tabs = new ArrayList<>();
        for (int i = 0; i < subTags.size(); i++) {
            walls.add(new AnchorWall(i, subTags.get(i)));
            tabs.add(new TabItem(subTags.get(i), false));
        }
        tabAdapter.setNewInstance(tabs);
        restoreAdapters();
        syncPagerToSelection();
        for (AnchorWall wall : walls) {
            wall.loadPage(1);
        }
    }

    /** Detaches the lists from their adapters while this view is off screen. */
    public void clearAdapters() {
        tabList.setAdapter(null);
        pager.setAdapter(null);
        for (AnchorWall wall : walls) {
            wall.setAdapter(null);
        }
    }

    public void restoreAdapters() {
        tabList.setAdapter(tabAdapter);
        for (AnchorWall wall : walls) {
            wall.setAdapter(wall.adapter);
        }
        pager.setAdapter(new WallPagerAdapter());
    }

    /** Shows the tag's selected sub-tag. */
    public void syncPagerToSelection() {
        pager.setCurrentItem(tag.getSelectedPos(), false);
        notifyTabChanged();
    }

    /** Marks the selected sub-tag's tab and tells Home whether the country picker applies. */
    public void notifyTabChanged() {
        for (int i = 0; i < tabAdapter.getData().size(); i++) {
            tabAdapter.getData().get(i).setCheck(i == tag.getSelectedPos());
        }
        tabAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new CountryMessage(firstTag && tag.getSelectedPos() == 0));
    }

    public AnchorWall getAnchorWall(int pos) {
        return walls.get(pos);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downItem = pager.getCurrentItem();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pager.getCurrentItem() == downItem) {
            // A swipe is a horizontal move of over a quarter of the width that left the pager on
            // its page; the listener runs after this event, since it may replace this view.
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
                if (dx > 0 && downItem == 0) {
                    ThreadUtil.post(scrollListener::onFirstPageReached);
                } else if (dx < 0 && downItem == walls.size() - 1) {
                    ThreadUtil.post(scrollListener::onLastPageReached);
                }
            }
        }
        return handled;
    }

    /**
     * The broadcasters of one sub-tag, two a row, loaded a page at a time; scrolling to the end
     * loads the next page while the last one was full. The first tag's first wall is filtered by
     * the region picked in the country picker (ChatSession.position in recentEmoji, 0 for all).
     * A card opens the broadcaster's dialog.
     */
    public class AnchorWall extends RecyclerView {
        public final AnchorWallAdapter adapter = new AnchorWallAdapter();
        private final int index;
        private final String subTag;
        private int page;
        private boolean loading;
        private boolean hasMore;

        public AnchorWall(int index, String subTag) {
            super(HomeSubContentView.this.getContext());
            this.index = index;
            this.subTag = subTag;
            setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter.setOnItemClickListener((a, view, position) -> {
                WallBroadcaster item = adapter.getItem(position);
                new BroadcasterDialog(getContext(), Collections.singletonList(item), item.getAvatarThumbUrl(), item.getBroadcasterName()).show();
            });
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (hasMore && !loading && !canScrollVertically(1)) {
                        load(page + 1);
                    }
                }
            });
        }

        /** Loads this page of the wall: page 1 replaces the cards shown, a later page adds to them. */
        public void loadPage(int page) {
            load(page);
        }

        public void refresh() {
            loadPage(1);
        }

        private void load(int next) {
            loading = true;
            ChatSession session = ChatSession.getInstance();
            String region = firstTag && index == 0 && session.position > 0 ? session.recentEmoji.get(session.position) : "";
            ApiClient.getInstance().create(ApiService.class)
                    .requestHomeInfoRx(ApiClient.toJsonBody(new HomeRequest(tag.getTagName(), subTag, region, next, PAGE_SIZE)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                    .subscribe(new ApiObserver<BaseBean<HomeInfo>>() {
                        @Override
                        public void onNext(BaseBean<HomeInfo> bean) {
                            loading = false;
                            if (bean.isOk()) {
                                List<WallBroadcaster> list = bean.getData().getList();
                                page = next;
                                hasMore = list.size() == PAGE_SIZE;
                                if (next > 1) {
                                    adapter.addData(list);
                                } else {
                                    adapter.setNewInstance(list);
                                }
                            } else if (bean.getCode() != null && bean.getCode() == SessionExpiry.CODE) {
                                SessionExpiry.logout(activity);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loading = false;
                        }
                    });
        }
    }

    private class WallPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return walls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(walls.get(position));
            return walls.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * Profile screen that shows the current user's name and links to user, VIP, feedback, about,
 * privacy and agreement pages; an EventBus handler keeps the name up to date. initViews sets up
 * the top bar, registers for events, fills in the name, and builds a five-item icon menu whose
 * positions map to destinations in a switch. Account pages open only when UserManager reports a
 * login; otherwise RegisterActivity opens, with a boolean telling the VIP path apart. Views are
 * looked up once and then cached by id.
 */
package com.miriza.camera.inscription.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.adapter.MineAdapter;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.util.UserManager;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.model.UserEvent;
import com.miriza.camera.inscription.loginAndVip.ui.RegisterActivity;
import com.miriza.camera.inscription.loginAndVip.ui.UserActivity;
import com.miriza.camera.inscription.loginAndVip.ui.VipActivity;

import kotlin.Pair;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import kotlin.collections.CollectionsKt;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 我的页面
 */
public final class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Logged-in users go to UserActivity, others to RegisterActivity with false; openVipPage
     * passes true instead.
     */
    private void openUserPage() {
        if (UserManager.getInstance().isLogin()) {
            // 打开用户中心
            AnkoInternals.internalStartActivity(this, UserActivity.class, new Pair[0]);
        } else {
            // 打开登录界面
            RegisterActivity.Companion.start(activity, false);
        }
    }

    private void openVipPage() {
        if (UserManager.getInstance().isLogin()) {
            // 打开VIP界面
            AnkoInternals.internalStartActivity(this, VipActivity.class, new Pair[0]);
        } else {
            // 打开登陆界面
            RegisterActivity.Companion.start(activity, true);
        }
    }

    private void refreshUserName() {
        // Reads the login state on each call, so repeated calls reflect the latest user. Login
        // type "1" shows the username and any other type shows the nickname; logged-out users see
        // the login/register prompt.
        if (UserManager.getInstance().isLogin()) {
            // 已登录
            User user = UserManager.getInstance().getCurUser();
            ((TextView) findCachedView(ViewIds.tv_personal))
                    .setText(("1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName()));
        } else {
            // 未登录
            TextView tv_personal = (TextView) findCachedView(ViewIds.tv_personal);
            tv_personal.setText("登录/注册");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initViews() {
        // The icon order fixes menu positions 0 to 4, which the click switch below handles;
        // reordering or inserting an icon shifts every destination.
        Integer[] menuArr = {R.mipmap.login_mine_personal,
                R.mipmap.icon_set_feedback,
                R.mipmap.icon_set_about_us,
                R.mipmap.icon_set_privacy_policy,
                R.mipmap.icon_set_user_agreement,
        };
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("我的");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        setupBaseViews();
        registerEventBus();
        refreshUserName();
        ((TextView) findCachedView(ViewIds.tv_personal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                openUserPage();
            }
        });
        ((ImageView) findCachedView(ViewIds.iv_mine_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                openVipPage();
            }
        });

        BaseQuickAdapter<Integer, BaseViewHolder> menuAdapter = new MineAdapter(CollectionsKt.mutableListOf(menuArr));
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position 0 shares openUserPage with the name label, and positions 3 and 4 open
                // PrivacyActivity with 0 and 1; any position outside 0 to 4 does nothing.
                switch (position) {
                    case 0:
                        openUserPage();
                        break;
                    case 1: // 意见反馈
                        AnkoInternals.internalStartActivity(MineActivity.this, FeedbackActivity.class, new Pair[0]);
                        break;
                    case 2: // 关于我们
                        AnkoInternals.internalStartActivity(MineActivity.this, AboutUsActivity.class, new Pair[0]);
                        break;
                    case 3: // 隐私政策
                        PrivacyActivity.start(activity, 0);
                        break;
                    case 4: // 用户协议
                        PrivacyActivity.start(activity, 1);
                        break;
                }
            }
        });
        RecyclerView rv_menu = (RecyclerView) findCachedView(ViewIds.recycler_mine);
        rv_menu.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView rv_menu2 = (RecyclerView) findCachedView(ViewIds.recycler_mine);
        rv_menu2.setAdapter(menuAdapter);
    }

    /**
     * 处理事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(UserEvent event) {
        // Every UserEvent re-reads the login state and updates the name label, whatever the event
        // carries.
        refreshUserName();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 缓存的View
     */
    private HashMap viewCache;

    /**
     * 缓存View
     *
     * @param viewId 查找目标View的id
     * @return 返回View
     */
    public View findCachedView(int viewId) {
        // Same lazy per-id cache as the main screen: the first lookup calls findViewById and later
        // ones reuse the stored view, while a null result is looked up again each time.
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}

/*
 * Shows one chat conversation as a subclass of the Rong IM conversation fragment: it recolours the
 * screen and can lock the input bar so the user cannot message the peer in userInfo2.
 * applyVipRestriction decides between locking, showing a remaining-count hint and unlocking, using
 * the shared ChatSession state. The sent-message interceptor refreshes that state from the server
 * after each send. Tapping the lock overlay opens a recharge dialog, and closing it runs the check
 * again. appendMessage and refreshList push locally built messages into the base class's adapter
 * and list.
 */
package com.bu.buboo.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.bu.buboo.MyApplication;
import com.bu.buboo.R;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ProfileInfo;
import com.bu.buboo.bean.UpdateRequest;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.dialog.RechargeDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.emoticon.EmoticonBoard;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.widget.refresh.SmartRefreshLayout;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import app.core.ThreadUtil;
import app.core.ClickGuard;

import chat.ChatSession;
import chat.EmojiResources;

public class MyConversationFragment extends ConversationFragment {

  /**
   * Input bar whose children are dimmed and disabled while locked and restored when unlocked; its
   * background alpha also carries the lock state.
   */
  public ConstraintLayout inputContainer;
  /**
   * Overlay shown over the input while locked; its click opens the recharge dialog.
   */
  public RelativeLayout lockOverlay;
  public List<String> userIds = new ArrayList<>();
  public EditText EtMessage;
  /**
   * Peer being chatted with. While it is null, applyVipRestriction changes nothing.
   */
  public UserInfo2 userInfo2;
  public TextView titleNickName;
  public TextView tvOnline;

  /**
   * Used when the framework re-creates the fragment; userInfo2 then stays null, so no restriction
   * is applied.
   */
  public MyConversationFragment() {
  }

  public MyConversationFragment(UserInfo2 userInfo2) {
    this.userInfo2 = userInfo2;
  }

  @Override
  public void onResume() {
    // A missing extension config is installed here as well as in onViewCreated. If the config or
    // clearing step throws, the notification manager is initialised with the application instead.
    try {
      if (RongExtensionManager.getInstance().getExtensionConfig() == null) {
        RongExtensionManager.getInstance().setExtensionConfig(new DefaultExtensionConfig());
      }
      RongNotificationManager.getInstance().clearAllNotification();
    }catch (Exception e ){
      e.printStackTrace();
      RongNotificationManager.getInstance().init(MyApplication.getInstance());
    }
    // Exceptions from the base resume are printed and swallowed rather than propagated.
    try {
      super.onResume();
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // 确保扩展配置已初始化
    if (RongExtensionManager.getInstance().getExtensionConfig() == null) {
      RongExtensionManager.getInstance().setExtensionConfig(new DefaultExtensionConfig());
    }
    // The config check above runs first so a config is already in place when the base view setup
    // runs.
    super.onViewCreated(view, savedInstanceState);

    SmartRefreshLayout refreshLayout = view.findViewById(R.id.rc_refresh);

    // 获取解锁遮罩
    lockOverlay = view.findViewById(R.id.lock_overlay);

    // 获取输入框
    inputContainer = view.findViewById(R.id.rc_input_box);

    EtMessage = view.findViewById(R.id.rc_edit_text);

    titleNickName = view.findViewById(R.id.title);
    tvOnline = view.findViewById(R.id.tv_online);
    tvOnline.setTextColor(getResources().getColor(R.color.color_lock));

    titleNickName.setTextColor(getResources().getColor(R.color.color_lock));
    refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_lock));

    // 解锁点击事件
    lockOverlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps closer together than 1000 ms, as judged by ClickGuard, are dropped. Accepted taps
        // open the dialog after a 500 ms delay on ThreadUtil.
        ClickGuard.setInterval(1000L);
        if (ClickGuard.isFastClick()) { return; }
        ThreadUtil.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Uses the session user's id, or an empty id when no session user is set.
            String userId = ChatSession.getInstance().userInfo != null ? ChatSession.getInstance().userInfo.getUserId() : "";
            Dialog dialog = new RechargeDialog(getContext(), userId);
            dialog.show();
            // 监听弹窗关闭事件
            dialog.setOnDismissListener(dialog1 -> {
              // 弹窗关闭后重新检查聊天限制
              applyVipRestriction();
            });
          }
        }, 500L);
      }
    });

    // Only the after-send hook does any work; the other hooks return false or defer to the
    // interface default.
    IMCenter.getInstance().setMessageInterceptor(new MessageInterceptor() {
      @Override
      public boolean interceptOnInsertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus, MessageContent content, long messageId) {
        return false;
      }

      @Override
      public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long messageId) {
        return false;
      }

      @Override
      public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long messageId, RongIMClient.ResultCallback<Message> callback) {
        return MessageInterceptor.super.interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content, messageId, callback);
      }

      @Override
      public boolean interceptOnSendMessage(Message message) {
        return false;
      }

      @Override
      public boolean interceptOnSentMessage(Message message) {
        // 发送后刷新余额和可聊用户列表
        if (getContext() != null) {
          // Assumes the target id is a decimal long, since parseLong throws otherwise, and that
          // the hosting context is a LifecycleOwner so the request is disposed with it. Failures
          // reach onError, which ignores them.
          ApiClient.getInstance()
                  .create(ApiService.class)
                  .postProfileInfo(new UpdateRequest(Long.parseLong(message.getTargetId())))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .as(AutoDispose.autoDisposable(
                          AndroidLifecycleScopeProvider.from((LifecycleOwner) getContext())))
                  .subscribe(new Observer<BaseBean<ProfileInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ProfileInfo> profileInfoBaseBean) {
                      // Stores the returned broadcaster ids and balance in the session, where
                      // applyVipRestriction reads them as messageIds and pageSize. The new values
                      // only change the input bar on the next applyVipRestriction call.
                      if (profileInfoBaseBean.getData() != null) {
                        ChatSession.getInstance().messageIds = profileInfoBaseBean.getData().getBroadcasterIds();
                        ChatSession.getInstance().pageSize = profileInfoBaseBean.getData().getBalance();
                        EtMessage.setHint("");
                      }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                  });
        }
        return false;
      }

      @Override
      public boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline) {
        return false;
      }
    });

    // Runs once the views above are bound, because it dereferences EtMessage, inputContainer and
    // lockOverlay.
    applyVipRestriction();

    if (refreshLayout.getRefreshFooter() != null) {
      refreshLayout.getRefreshFooter().getView().setBackgroundColor(getResources().getColor(R.color.color_21202E));
    }

    // 底部
    if (refreshLayout.getRefreshFooter() != null) {
      refreshLayout.getRefreshFooter().getView().setBackgroundColor(getResources().getColor(R.color.color_21202E));
    }

    // 设置表情选择内容背景颜色
    try {
      RongExtension rongExtension = this.getRongExtension();


      if (rongExtension != null) {
        EmoticonBoard emoticonBoard = rongExtension.getEmoticonBoard();

        if (emoticonBoard != null) {
          ViewGroup emojiTabContainer = emoticonBoard.getView().findViewById(R.id.rc_emoticon_tabs);

          // 检查此根布局是否有子视图
          if (emojiTabContainer != null) {
            // Only the direct children of the tab strip are recoloured; nested views keep their
            // own background.
            if (emojiTabContainer.getChildCount() > 0) {
              // 遍历根布局的直接子视图
              for (int i = 0; i < emojiTabContainer.getChildCount(); i++) {
                View tabView = emojiTabContainer.getChildAt(i);
                // 检查 tabView 是否成功获取
                if (tabView != null) {
                  // 设置 tabView 背景色
                  tabView.setBackgroundColor(Color.parseColor("#292838"));
                }
              }
            }
          }
        }
      } else {
        Log.v("conversationFragment", "视图为空");
      }
    } catch (Exception e) {
      Log.e("conversationFragment", "RongExtension error ===> " + e.getMessage());
    }
  }

  /**
   * 限制聊天
   */
  public void applyVipRestriction() {
    // The check only applies when every one of these holds: the peer is in none of the session's
    // exempt id sets, the peer id differs from the session token, and enabledFlag is set to false.
    // If any fails, nothing is changed, which also means a lock already shown stays in place.
    if (userInfo2 != null && ChatSession.getInstance().userInfo != null && !EmojiResources.getEmojiNames().contains(userInfo2.getUserId())
            && ChatSession.getInstance().strategyResult != null && !ChatSession.getInstance().strategyResult.getTopOfficialUserIds().contains(userInfo2.getUserId()) && ChatSession.getInstance().token != null
            && !ChatSession.getInstance().token.equals(userInfo2.getUserId()) && ChatSession.getInstance().enabledFlag != null && !ChatSession.getInstance().enabledFlag) {
      // A VIP or recharged user skips to the else branch, which fully unlocks the input.
      if(!ChatSession.getInstance().userInfo.getVip() && !ChatSession.getInstance().userInfo.getRecharge()){
        // Locks only when the session has broadcaster ids, the count is zero and the peer is not
        // among those ids. With no ids and a zero count, neither branch below does anything.
        if (!ChatSession.getInstance().messageIds.isEmpty() && ChatSession.getInstance().pageSize == 0) {
          if (!ChatSession.getInstance().messageIds.contains(Long.parseLong(userInfo2.getUserId()))) {
            new AbsoluteSizeSpan(14, true);
            EtMessage.setHintTextColor(Color.parseColor("#A9A7BE"));
            // 0.53 × 255 = 135.15, which the cast truncates to 135, so the bar background stays
            // about half visible.
            inputContainer.getBackground().mutate().setAlpha((int) (0.53 * 255));

            // 显示遮罩层
            lockOverlay.setVisibility(View.VISIBLE);
            // 禁用所有输入控件
            for (int i = 0; i < inputContainer.getChildCount(); i++) {
              View child = inputContainer.getChildAt(i);
              // 视觉上降低按钮亮度半透明
              child.setAlpha(0.3f);
              // 如果是锁图标，显示并保持完全不透明
              if (child.getId() == R.id.lock_icon) {
                child.setVisibility(View.VISIBLE);
              }
              if (child.getId() == R.id.lock_icon) {
                child.setAlpha(1.0f);
              }
              // 禁用交互
              child.setEnabled(false);
              // 禁用子视图
              if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                  View subChild = viewGroup.getChildAt(j);
                  subChild.setEnabled(false);
                }
              }
            }
          }
        } else {
          // When the count is not zero and the peer is not an allowed id, the input stays usable
          // and the hint shows the remaining count. For example, a count of 3 gives the limit_chat
          // text, then "3 ", then the times text, shown at 14sp.
          if (ChatSession.getInstance().pageSize != 0) {
            if (!ChatSession.getInstance().messageIds.contains(Long.parseLong(userInfo2.getUserId()))) {
              String hint = getResources().getString(R.string.limit_chat) + ChatSession.getInstance().pageSize + " " + getResources().getString(R.string.times);
              SpannableString ss = new SpannableString(hint);
              // 设置字号为 14sp
              ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              EtMessage.setHint(new SpannedString(ss));
              EtMessage.setHintTextColor(Color.parseColor("#A9A7BE"));
            }
          }
        }
      } else {
        // 恢复输入框背景透明度
        inputContainer.getBackground().mutate().setAlpha(255);
        // 恢复所有控件可用状态
        for (int i = 0; i < inputContainer.getChildCount(); i++) {
          View child = inputContainer.getChildAt(i);
          // 恢复锁图标隐藏状态
          if (child.getId() == R.id.lock_icon) {
            child.setVisibility(View.GONE);
          }
          child.setEnabled(true);
          // 恢复子视图可用状态
          if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
              viewGroup.getChildAt(j).setEnabled(true);
            }
          }
          // 恢复按钮正常透明度
          child.setAlpha(1.0f);
        }
        EtMessage.setHint("");
        // 隐藏遮罩层
        lockOverlay.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Adds the message to the adapter's own list before copying it, so the adapter data already
   * holds the new item when refreshList applies the copy. Scrolling goes to the last index: with 4
   * messages before the call, the list scrolls to position 4.
   */
  public void appendMessage(Message message) {
    UiMessage uiMessage = new UiMessage(message);
    List<UiMessage> data = mAdapter.getData();
    data.add(uiMessage);
    List<UiMessage> temp = new ArrayList<>(data);
    this.refreshList(temp);
    mMessageViewModel.refreshSingleMessage(uiMessage);
    mAdapter.notifyDataSetChanged();
    if (mList.getLayoutManager() != null) {
      mList.getLayoutManager().scrollToPosition(temp.size() - 1);
    }
    mList.scrollToPosition(temp.size() - 1);
  }

  /**
   * RecyclerView throws if its adapter data is changed while it computes layout. In that case the
   * update is reposted to the list's message queue and checked again, as many times as needed.
   */
  public void refreshList(List<UiMessage> items) {
    // 先检查RecyclerView是否正在进行布局
    if (mList.isComputingLayout()) {
      // 如果正在布局，延迟执行adapter更新
      mList.post(() -> refreshList(items));
    } else {
      // 安全地更新adapter
      mAdapter.setDataCollection(items);
    }
  }
}

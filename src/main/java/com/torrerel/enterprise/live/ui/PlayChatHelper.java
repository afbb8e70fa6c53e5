/*
 * Connects a live-play screen to its chat room. bindView builds the message list, resolves the
 * current chat user (fetching it if not cached) and joins the room, either at once or after two
 * seconds when livePlayParam.isPush is set. Incoming room messages reach handleMessage through the
 * handler registered with LiveChatManager, where each content type is listed, forwarded to the
 * PlayChatListener, or both. The joined, left and ended flags coordinate joining, leaving and the
 * end-of-live hand-off, and the handler stays registered with LiveChatManager until leaveChatRoom
 * runs.
 */
package com.torrerel.enterprise.live.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.rongyun.message.ChatroomAgentJob;
import com.torrerel.commonbase.rongyun.message.ChatroomAllSeeCount;
import com.torrerel.commonbase.rongyun.message.ChatroomBuyService;
import com.torrerel.commonbase.rongyun.message.ChatroomEditNum;
import com.torrerel.commonbase.rongyun.message.ChatroomEnd;
import com.torrerel.commonbase.rongyun.message.ChatroomFollow;
import com.torrerel.commonbase.rongyun.message.ChatroomLike;
import com.torrerel.commonbase.rongyun.message.ChatroomNotification;
import com.torrerel.commonbase.rongyun.message.ChatroomOtherRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomResume;
import com.torrerel.commonbase.rongyun.message.ChatroomReward;
import com.torrerel.commonbase.rongyun.message.ChatroomShare;
import com.torrerel.commonbase.rongyun.message.ChatroomStartLive;
import com.torrerel.commonbase.rongyun.message.ChatroomUnConnected;
import com.torrerel.commonbase.rongyun.message.ChatroomUserBan;
import com.torrerel.commonbase.rongyun.message.ChatroomUserBlock;
import com.torrerel.commonbase.rongyun.message.ChatroomUserQuit;
import com.torrerel.commonbase.rongyun.message.ChatroomUserUnBan;
import com.torrerel.commonbase.rongyun.message.ChatroomWelcome;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.live.adapter.LiveRoomMsgAdapter;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.LogUtils2;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class PlayChatHelper implements Handler.Callback {

  /**
   * Built with this as its callback, so it runs on the looper of the thread that constructs the
   * helper. It is both the receiver registered with LiveChatManager and the timer for the delayed
   * join and scroll.
   */
  public Handler handler = new Handler(this);


  private LiveRoomMsgAdapter adapter;
  RecyclerView recyclerView;
  LinearLayoutManager layoutManager;
  PlayChatListener listener;
  /**
   * Set once a join succeeds; leaveChatRoom uses it to choose between calling the leave API and
   * only unregistering.
   */
  boolean joined;
  /**
   * Guards onChatRoomEnd so the end-of-live flow runs once even if several end messages arrive.
   */
  boolean ended;
  /**
   * Set by leaveChatRoom and cleared by bindView; a join that succeeds after it is set leaves
   * straight away.
   */
  boolean left;
  LivePlayActivity activity;


  public PlayChatHelper(LivePlayActivity activity, PlayChatListener listener) {
    this.activity = activity;
    this.listener = listener;
    init();
  }

  /**
   * A null view is ignored. The list is built first and stacks from the end so new messages sit at
   * the bottom. Joining is skipped when activity.checkEmpty() is true, which leaves the list with
   * no handler feeding it.
   */
  public void bindView(View view) {
    if (view == null) return;
    recyclerView = view.findViewById(R.id.chat_listview);
    adapter = new LiveRoomMsgAdapter(activity, null);
    layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
    layoutManager.setStackFromEnd(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    addFadeDecoration();
    recyclerView.setAdapter(adapter);

    if (activity.checkEmpty()) return;

    left = false;
    // Registration comes before the join, so handleMessage is already hooked up when entering
    // starts.
    LiveChatManager.addHandler(handler);

    // RongConfig.token is the id used for the cache lookup. On a miss the info is fetched, and a
    // null result only shows a toast, so the room is not joined in that case.
    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongConfig.token);
    if (userInfo == null) {
      RongyunAppContext.getInstance().fetchRongUserInfo(new CallBackListener() {
        @Override
        public void callBack(Object o, int code) {
          handleUserInfo((UserInfo) o, code);
        }

        public void handleUserInfo(UserInfo userInfo, int code) {
          if (userInfo != null) {
            onUserInfoLoaded(userInfo);
          } else {
            ToastUtils.showToast("聊天室信息获取失败");
          }
        }
      });
    } else {
      onUserInfoLoaded(userInfo);
    }
  }

  private void onUserInfoLoaded(UserInfo userInfo) {
    LiveChatManager.setCurrentUser(userInfo, 0);

    // Pushers join after 2000 ms through the handler; because that join is a handler post, a
    // leaveChatRoom before it fires drops it through removeCallbacksAndMessages.
    if (activity.livePlayParam.isPush) {
      handler.postDelayed(this::rejoinChatRoom, 2000);
    } else {
      joinChatRoom();
    }
  }

  private void rejoinChatRoom() {
    joinChatRoom();
  }

  public void joinChatRoom() {
    LiveChatManager.enterChatRoom(activity.livePlayParam.liveRoomData.chatRoomId, -1, new RongIMClient.OperationCallback() {
      @Override
      public void onSuccess() {
        // The screen was left while the join was pending: setting joined lets leaveChatRoom make
        // the real leave call instead of only unregistering.
        if (left) {
          joined = true;
          leaveChatRoom();
          return;
        }
        // The room's own content, if not blank, is shown first as a local notification row; it is
        // only added to the adapter, not sent to the room.
        if (!StringUtils2.isBlank(activity.livePlayParam.liveRoomData.content)) {
          ChatroomNotification txtMessage = new ChatroomNotification();
          txtMessage.setContent(activity.livePlayParam.liveRoomData.content);
          Message message = Message.obtain(activity.livePlayParam.liveRoomData.chatRoomId, Conversation.ConversationType.CHATROOM, txtMessage);
          adapter.addMessage(message);
        }
        //发送欢迎通知
        ChatroomWelcome chatroomWelcome = new ChatroomWelcome();
        chatroomWelcome.setId(LiveChatManager.getCurrentUser().getUserId());
        LiveChatManager.sendChatroomMessage(chatroomWelcome);
        // leaveChatRoom leaves the room only once this is true.
        joined = true;
        // Mute state is fetched only after a successful join.
        checkForbidden();
      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {
        LogUtils2.log("PlayChatHelper", "聊天室加入失败! errorCode = " + errorCode);
        // On failure a local retry row is added. Its callback rejoins when RongConfig.enabled is
        // true and otherwise only reconnects the client, so the join is not retried on its own.
        ChatroomUnConnected unConnected = new ChatroomUnConnected((o, code) -> {
          if (RongConfig.enabled) {
            joinChatRoom();
          } else {
            RongyunAppContext.getInstance().connect();
          }
        });
        Message message = Message.obtain(activity.livePlayParam.liveRoomData.chatRoomId, Conversation.ConversationType.CHATROOM, unConnected);
        adapter.addMessage(message);

        activity.analytics("joinChatRoomError", "errorCode=" + errorCode);
      }
    });
  }

  /**
   * The fade decoration's onDraw and onDrawOver share this paint, layer count and gradient; onDraw
   * stores the layer count that onDrawOver restores.
   */
  private Paint paint;
  private int saveLayerCount;
  private LinearGradient gradient;

  // Fades out the top edge of the chat list once it is tall enough
  public void addFadeDecoration() {
    if (recyclerView == null) return;
    paint = new Paint();

    Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    paint.setXfermode(xfermode);
    // Vertical gradient over the top 30 dp, from transparent to black. With DST_IN, the list's
    // pixels keep only the gradient's alpha, so row content fades to invisible at the very top.
    gradient = new LinearGradient(0, 0, 0, DensityUtils.dip2px(30.0F), new int[]{Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP);

    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Same 155 dp threshold as onDraw, so a layer is restored only when one was saved in this
        // frame.
        if (parent.getMeasuredHeight() < DensityUtils.dip2px(155.0F)) return;
        paint.setXfermode(xfermode);
        paint.setShader(gradient);
        // Drawn over the finished rows; the saved layer is then composited back, which applies the
        // fade.
        c.drawRect(0, 0, parent.getRight(), DensityUtils.dip2px(30.0F), paint);
        paint.setXfermode(null);
        c.restoreToCount(saveLayerCount);
      }

      @Override
      public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getMeasuredHeight() < DensityUtils.dip2px(155.0F)) return;
        // Opens an offscreen layer before the rows draw, so that DST_IN later affects only the
        // list's pixels.
        saveLayerCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
      }

      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
      }
    });
  }

  public void scrollToBottomDelayed() {
    // Nothing to scroll with one item or fewer, or before bindView has created the adapter.
    if (adapter == null || adapter.getItemCount() <= 1) {
      return;
    }
    handler.postDelayed(this::scrollToBottom, 50);
  }


  private void scrollToBottom() {
    // Integer.MIN_VALUE is LinearLayoutManager's no-offset marker, so the last item is brought
    // into view without a fixed offset.
    layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
  }

  private void checkForbidden() {
    if (activity.checkEmpty()) return;
    // The gag list is an array of objects. The user counts as muted if any entry's ryUserId equals
    // RongConfig.token, and an empty array reports not muted.
    ApiClient.getInstance().getGagList(activity.livePlayParam.liveRoomData.chatRoomId)
      .subscribe(new ApiErrorObserver<JsonElement>(activity) {

        @Override
        protected void onSafeNext(JsonElement jsonElement) {
          super.onSafeNext(jsonElement);
          onMembersLoaded(jsonElement);
        }

        protected void onMembersLoaded(JsonElement jsonElement) {
          JsonArray jsonArray = jsonElement.getAsJsonArray();
          boolean mute = false;
          for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            String id = GsonUtils.getString(jsonObject, "ryUserId");
            if (!StringUtils2.isBlank(id) && id.equals(RongConfig.token)) {
              mute = true;
              break;
            }
          }
          listener.changeForbidden(mute);
        }
      });
  }

  @Override
  public boolean handleMessage(@NonNull android.os.Message msg) {
    // Cases 0 and 1 both carry a chat Message in obj and get the same handling; other what values
    // are ignored.
    switch (msg.what) {
      //接收消息
      case 0:
      case 1: {
        MessageContent messageContent = ((Message) msg.obj).getContent();
        String targetUserId = ((Message) msg.obj).getSenderUserId();
        if (messageContent instanceof ChatroomWelcome) {
          ChatroomWelcome chatroomWelcome = (ChatroomWelcome) messageContent;
          listener.receiveWelcomeMessage(chatroomWelcome);
          adapter.addMessage((Message) msg.obj);
        } else if (messageContent instanceof ChatroomUserQuit) {
          // Quit, resume and block messages change nothing beyond the list refresh below.
          ChatroomUserQuit chatroomUserQuit = (ChatroomUserQuit) messageContent;
        } else if (messageContent instanceof ChatroomLike) {
          ChatroomLike chatroomLike = ((ChatroomLike) messageContent);
          listener.receiveLikeMessage(chatroomLike, targetUserId);
          adapter.addMessage((Message) msg.obj);
        } else if (messageContent instanceof ChatroomResume) {
          ChatroomResume chatroomResume = ((ChatroomResume) messageContent);
        } else if (messageContent instanceof ChatroomUserBlock) {
        } else if (messageContent instanceof ChatroomUserBan) {
          ChatroomUserBan chatroomUserBan = ((ChatroomUserBan) messageContent);
          // Ban and unban change the highlight for that id in the list. When the id is this user's
          // RongConfig.token, they also change the input mute state.
          adapter.addHighlight(chatroomUserBan.getId());
          if (RongConfig.token.equals(chatroomUserBan.getId())) {
            listener.changeForbidden(true);
          }
        } else if (messageContent instanceof ChatroomUserUnBan) {
          ChatroomUserUnBan userWrapper = (ChatroomUserUnBan) messageContent;
          adapter.removeHighlight(userWrapper.getId());
          if (RongConfig.token.equals(userWrapper.getId())) {
            listener.changeForbidden(false);
          }
        } else if (messageContent instanceof TextMessage) {
          adapter.addMessage((Message) msg.obj);
        } else if (messageContent instanceof ChatroomEnd) {
          onChatRoomEnd((ChatroomEnd) messageContent);
        } else if (messageContent instanceof ChatroomAllSeeCount) {
          ChatroomAllSeeCount chatroomAllSeeCount = (ChatroomAllSeeCount) messageContent;
          listener.receiveSyncNumMessage(chatroomAllSeeCount);
        } else if (messageContent instanceof ChatroomRedPacket) {
          ChatroomRedPacket chatroomRedPacket = (ChatroomRedPacket) messageContent;
          // A red packet is listed only when the listener returns true.
          if (listener.receiveRedPacketMessage(chatroomRedPacket))
            adapter.addMessage((Message) msg.obj);
        } else if (messageContent instanceof ChatroomUnConnected) {
          adapter.addMessage((Message) msg.obj);
        } else if (messageContent instanceof ChatroomStartLive) {
          //开始推流
          listener.receiveStartLiveMessage();
        }else if (messageContent instanceof ChatroomEditNum) {
          //修改推流人数
          ChatroomEditNum num = (ChatroomEditNum) messageContent;
          listener.receiveChangeNumMessage(num);
        }else if (messageContent instanceof ChatroomAgentJob) {
          //修改职位
          ChatroomAgentJob job = (ChatroomAgentJob) messageContent;
          listener.receiveAgentJobMessage(job);
          adapter.addMessage((Message) msg.obj);
        }else if(messageContent instanceof ChatroomFollow){
          //关注
          ChatroomFollow follow = (ChatroomFollow) messageContent;
          adapter.addMessage((Message) msg.obj);
          listener.receiveFollowMessage(follow);
        }else if(messageContent instanceof ChatroomShare){
          ChatroomShare share = (ChatroomShare) messageContent;
          adapter.addMessage((Message) msg.obj);
          listener.receiveShareMessage(share);
        }else if(messageContent instanceof ChatroomReward){
          ChatroomReward reward = (ChatroomReward) messageContent;
          adapter.addMessage((Message) msg.obj);
          listener.receiveRewardMessage(reward);
        }else if(messageContent instanceof ChatroomBuyService){
          ChatroomBuyService service = (ChatroomBuyService) messageContent;
          adapter.addMessage((Message) msg.obj);
          listener.receiveBuyServiceMessage(service);
        }else if(messageContent instanceof ChatroomOtherRedPacket){
          //有其他红包来临
          listener.receiveGoRedPacketMessage((ChatroomOtherRedPacket) messageContent);
        }
        // Runs after every content type, including ones that added no row, so the list refreshes
        // and jumps to the newest item on each message.
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
        break;
      }
    }
    // Returning false lets the Handler also run its own handleMessage, which does nothing here
    // because the Handler is not subclassed.
    return false;
  }

  //主播结束直播
  private void onChatRoomEnd(ChatroomEnd chatroomEnd) {
    // The ended check and set happen under the class lock, so concurrent end messages run the flow
    // once per helper. leaveLive is reported unless checkEmpty() is true.
    synchronized (PlayChatHelper.class) {
      if (ended) return;

      synchronized (PlayChatHelper.class) {
        ended = true;
        if (!activity.checkEmpty()) {
          ApiClient.getInstance().leaveLive(activity.livePlayParam.liveRoomData.id)
            .subscribe(new ApiErrorObserver<JsonElement>(activity) {
              @Override
              public void onComplete() {
                super.onComplete();
              }
            });
        }
        // Marks the room finished with status 1 and copies the final viewer count only when it is
        // positive: a count of 0 keeps the earlier seeNum, while 350 replaces it.
        activity.livePlayParam.liveRoomData.status = 1;
        if (chatroomEnd.getCounts() > 0) {
          activity.livePlayParam.liveRoomData.seeNum = chatroomEnd.getCounts();
        }
        // Hands the updated param to the finish screen before closing this one.
        LivePlayFinishActivity.startActivity(activity, activity.livePlayParam);
        activity.finish();
      }
    }
  }

  /**
   * Leaves the room only if a join succeeded; the handler is then unregistered once the leave call
   * answers, on success or on error alike. Otherwise pending posts are dropped and the handler is
   * unregistered at once.
   */
  public void leaveChatRoom() {
    // Set first, so a join still in flight sees it in onSuccess and leaves right after.
    left = true;
    if (!joined) {
      handler.removeCallbacksAndMessages(null);
      LiveChatManager.removeHandler(handler);
    }
    if (joined) {
      LiveChatManager.leaveChatRoom(new RongIMClient.OperationCallback() {
        @Override
        public void onSuccess() {
          LiveChatManager.removeHandler(handler);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
          LiveChatManager.removeHandler(handler);
          Log.i("PlayChatHelper", "errorCode = " + errorCode);
        }
      });
    }
  }

  private void init() {

  }

  /**
   * Callbacks the screen implements for room events. changeForbidden receives the mute state from
   * the gag list and from ban and unban messages. The return value of receiveRedPacketMessage
   * decides whether the red packet is also listed.
   */
  public interface PlayChatListener {
    void changeForbidden(boolean forbidden);

    void receiveWelcomeMessage(ChatroomWelcome chatroomWelcome);

    void receiveLikeMessage(ChatroomLike chatroomLike, String targetId);

    void receiveSyncNumMessage(ChatroomAllSeeCount chatroomAllSeeCount);

    boolean receiveRedPacketMessage(ChatroomRedPacket chatroomRedPacket);

    void receiveStartLiveMessage();

    void receiveChangeNumMessage(ChatroomEditNum num);

    void receiveAgentJobMessage(ChatroomAgentJob job);

    void receiveFollowMessage(ChatroomFollow follow);

    void receiveShareMessage(ChatroomShare share);

    void receiveRewardMessage(ChatroomReward reward);

    void receiveBuyServiceMessage(ChatroomBuyService service);

    void receiveGoRedPacketMessage(ChatroomOtherRedPacket chatroomOtherRedPacket);
  }

}

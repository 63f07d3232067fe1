package com.zennedex.yuelm.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.chat.map.MapPickerActivity;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.utils.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 单聊：文字、大表情和位置消息
 */
public class ChatActivity extends BaseFramActivity implements View.OnClickListener {

    private static final int REQUEST_LOCATION = 1;
    private MQuery mq;
    private RecyclerView recycler;
    private EditText etMessage;
    private GzbEmojiconPagerView emojiPager;
    private GzbChatExtendMenu extendMenu;
    private Conversation conv;
    private List<Message> messages = new ArrayList<>();
    private ChatAdapter adapter;
    private KeyBoardUtils.KeyboardVisibilityEventListener keyboardListener;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        String targetId = getIntent().getStringExtra("targetId");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text(getIntent().getStringExtra("username"));
        mq.id(R.id.ivEmoji).clicked(this);
        mq.id(R.id.ivMore).clicked(this);
        mq.id(R.id.tvSend).clicked(this);
        etMessage = (EditText) findViewById(R.id.etMessage);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(messages);
        recycler.setAdapter(adapter);

        conv = JMessageClient.getSingleConversation(targetId, null);
        if (conv == null) {
            conv = Conversation.createSingleConversation(targetId, null);
        }

        // 表情面板：内置大表情，点一下就发送
        emojiPager = (GzbEmojiconPagerView) findViewById(R.id.emojiPager);
        emojiPager.setPagerViewListener(new GzbEmojiconPagerView.EaseEmojiconPagerViewListener() {
            @Override
            public void onPagerViewInited(int maxPageCount, int firstGroupPageSize) {
            }

            @Override
            public void onGroupMaxPageSizeChanged(int maxPageCount) {
            }

            @Override
            public void onGroupPositionChanged(int groupPosition, int pageSize) {
            }

            @Override
            public void onGroupInnerPagePostionChanged(int oldPosition, int newPosition) {
            }

            @Override
            public void onGroupPagePostionChangedTo(int position) {
            }

            @Override
            public void onExpressionClicked(GzbEmojicon emojicon) {
                sendEmoji(emojicon);
            }

            @Override
            public void onDeleteImageClicked() {
            }
        });
        emojiPager.init(Arrays.asList(EmojiconInternalGroupData01.getData()), 7, 4);

        // “+”面板：发送位置
        extendMenu = (GzbChatExtendMenu) findViewById(R.id.extendMenu);
        List<GzbExtMenuPagerView.BaseChatMenuExtItemModel> menus = new LinkedList<>();
        menus.add(new GzbExtMenuPagerView.BaseChatMenuExtItemModel(1, "位置", R.drawable.picker_map_geo_icon) {
            @Override
            protected void onClick() {
                Intent intent = new Intent(ChatActivity.this, MapPickerActivity.class);
                intent.putExtra("sendLocation", true);
                intent.putExtra("conversationType", ConversationType.single);
                intent.putExtra("targetId", conv.getTargetId());
                startActivityForResult(intent, REQUEST_LOCATION);
            }
        });
        extendMenu.changeAll(menus, 4, 1);

        // 键盘弹出时收起面板
        keyboardListener = new KeyBoardUtils.DefaultKeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChangedOfKB(boolean isKeyBoardVisible) {
                if (isKeyBoardVisible) {
                    emojiPager.setVisibility(View.GONE);
                    extendMenu.setVisibility(View.GONE);
                }
            }
        };
        KeyBoardUtils.addEventListener(this, keyboardListener);
    }

    @Override
    public void initData() {
        refreshMessages();
    }

    private void refreshMessages() {
        messages.clear();
        messages.addAll(conv.getAllMessage());
        adapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            recycler.scrollToPosition(messages.size() - 1);
        }
    }

    private void sendText() {
        String text = etMessage.getText().toString().trim();
        if (text.equals("")) {
            T.showMessage(this, "请输入消息内容");
            return;
        }
        JMessageClient.sendMessage(conv.createSendTextMessage(text));
        etMessage.setText("");
        refreshMessages();
    }

    /**
     * 大表情以文字消息“[表情编号]”发出，如 [em1001]
     */
    private void sendEmoji(GzbEmojicon emojicon) {
        JMessageClient.sendMessage(conv.createSendTextMessage("[" + emojicon.getIdentityCode() + "]"));
        refreshMessages();
    }

    /**
     * “[表情编号]”对应的大图，不是表情返回0
     */
    private static int findEmoji(String text) {
        for (GzbEmojicon emojicon : EmojiconInternalGroupData01.getData().getEmojiconList()) {
            if (("[" + emojicon.getIdentityCode() + "]").equals(text)) {
                return emojicon.getBigIcon();
            }
        }
        return 0;
    }

    /**
     * 打开一个面板并收起另一个和键盘；再点一次收起
     */
    private void togglePanel(View show, View hide) {
        hide.setVisibility(View.GONE);
        show.setVisibility(show.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        KeyBoardUtils.hideKeyboard(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvSend:
                sendText();
                break;
            case R.id.ivEmoji:
                togglePanel(emojiPager, extendMenu);
                break;
            case R.id.ivMore:
                togglePanel(extendMenu, emojiPager);
                break;
        }
    }

    /**
     * 选点页以结果码25返回经纬度、缩放级别和街道名
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION && resultCode == 25 && data != null) {
            String street = data.getStringExtra("street");
            Message message = conv.createLocationMessage(data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0), (int) data.getFloatExtra("mapview", 0),
                    street == null ? "" : street);
            JMessageClient.sendMessage(message);
            extendMenu.setVisibility(View.GONE);
            refreshMessages();
        }
    }

    @Override
    protected void onDestroy() {
        KeyBoardUtils.removeEventListener(this, keyboardListener);
        super.onDestroy();
    }

    /**
     * 消息列表；位置消息点开查看地图
     */
    private class ChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

        ChatAdapter(List<Message> data) {
            super(R.layout.item_chat, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Message item) {
            LinearLayout llChat = helper.getView(R.id.llChat);
            TextView tvChat = helper.getView(R.id.tvChat);
            ImageView ivChatEmoji = helper.getView(R.id.ivChatEmoji);
            llChat.setOnClickListener(null);
            tvChat.setVisibility(View.VISIBLE);
            ivChatEmoji.setVisibility(View.GONE);
            if (item.getContentType() == ContentType.text) {
                TextContent content = (TextContent) item.getContent();
                int icon = findEmoji(content.getText());
                if (icon != 0) {
                    ivChatEmoji.setImageResource(icon);
                    ivChatEmoji.setVisibility(View.VISIBLE);
                    tvChat.setVisibility(View.GONE);
                } else {
                    tvChat.setText(content.getText());
                }
            } else if (item.getContentType() == ContentType.location) {
                final LocationContent content = (LocationContent) item.getContent();
                tvChat.setText("[位置] " + content.getAddress());
                llChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatActivity.this, MapPickerActivity.class);
                        intent.putExtra("sendLocation", false);
                        intent.putExtra("latitude", content.getLatitude());
                        intent.putExtra("longitude", content.getLongitude());
                        intent.putExtra("locDesc", content.getAddress());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}

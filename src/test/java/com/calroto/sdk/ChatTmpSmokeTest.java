package com.calroto.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.messaging.*;
import com.calroto.sdk.query.*;
import com.calroto.xdk.ui.*;
import com.calroto.xdk.ui.conversation.ConversationItemsListViewModel;
import com.calroto.xdk.ui.announcement.AnnouncementItemsListViewModel;
import com.calroto.xdk.ui.message.model.MessageModel;
import com.talvolia.bindings.ConversationsListInnerBinding;
import com.talvolia.bindings.AnnouncementsListInnerBinding;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTmpSmokeTest {
    String nonce; String userId;
    static String b64(String s) { return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes()); }

    @Test
    public void flow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayerClient client = LayerClient.newInstance(activity, "layer:///apps/x", new LayerClient.Options().useFirebaseCloudMessaging(true));
        client.registerAuthenticationListener(new LayerAuthenticationListener() {
            public void onAuthenticated(LayerClient c, String u) { userId = u; }
            public void onDeauthenticated(LayerClient c) {}
            public void onAuthenticationChallenge(LayerClient c, String n) { nonce = n; }
            public void onAuthenticationError(LayerClient c, LayerException e) { userId = "ERR"; }
        });
        client.authenticate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        client.answerAuthenticationChallenge(b64("{}") + "." + b64("{\"nnc\":\"bad\",\"prn\":\"5\"}") + ".x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ERR", userId);
        client.answerAuthenticationChallenge(b64("{}") + "." + b64("{\"nnc\":\"" + nonce + "\",\"prn\":\"5\"}") + ".x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", userId);

        client.receiveMessage("7", "Ann", "Hello");
        client.receiveMessage("8", "Bob", "Hi there");
        client.receiveMessage("7", "Ann", "Again");
        client.receiveAnnouncement("HQ", "Road closed");
        client.receiveAnnouncement("HQ", "Road open");
        Query<Message> unread = Query.builder(Message.class).predicate(new Predicate(Message.Property.IS_UNREAD, Predicate.Operator.EQUAL_TO, true)).build();
        assertEquals(3L, (long) client.executeQueryForCount(unread));
        List<Announcement> latest = client.executeQuery(Query.builder(Announcement.class).sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.DESCENDING)).limit(1).build(), Query.ResultType.OBJECTS);
        assertEquals(1, latest.size());

        DefaultXdkUiComponent component = DaggerDefaultXdkUiComponent.builder().defaultXdkUiModule(new DefaultXdkUiModule(activity, client)).build();
        MessageModel m = component.messageModelManager().getNewModel(latest.get(0)); m.processPartsFromTreeRoot();
        assertEquals("Road open", m.getPreviewText());

        ConversationsListInnerBinding binding = ConversationsListInnerBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        ConversationItemsListViewModel vm = component.conversationItemsListViewModel();
        vm.useDefaultQuery();
        binding.setViewModel(vm);
        binding.executePendingBindings();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = binding.conversationItemsListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        System.out.println("ROW0: " + texts(list.getChildAt(0)) + " ROW1: " + texts(list.getChildAt(1)));

        Conversation ann = client.executeQuery(Query.builder(Conversation.class).sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_POSITION, SortDescriptor.Order.DESCENDING)).build(), Query.ResultType.OBJECTS).get(0);
        ann.delete(LayerClient.DeletionMode.ALL_MY_DEVICES);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getChildCount());
        client.receiveMessage("7", "Ann", "Back");
        assertEquals(ann.getId(), client.executeQuery(Query.builder(Conversation.class).sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_POSITION, SortDescriptor.Order.DESCENDING)).build(), Query.ResultType.OBJECTS).get(0).getId());
        assertEquals(1, ann.getMessages().size());

        AnnouncementsListInnerBinding ab = AnnouncementsListInnerBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(ab.getRoot());
        AnnouncementItemsListViewModel avm = component.announcementItemsListViewModel();
        ab.setViewModel(avm); avm.prepare(); ab.executePendingBindings();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView alist = ab.messageItemsListView;
        alist.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        alist.layout(0, 0, 1000, 2000);
        assertEquals(2, alist.getChildCount());
        System.out.println("A0: " + texts(alist.getChildAt(0)));
        final com.calroto.xdk.ui.conversation.ConversationView cv = new com.calroto.xdk.ui.conversation.ConversationView(activity, null);
        activity.setContentView(cv);
        final LayerClient fc = client;
        com.calroto.xdk.ui.conversation.ConversationView.setConversation(cv, ann, client, component.conversationViewModel().getMessageItemsListViewModel());
        cv.getComposeBar().setTextSender(new com.calroto.xdk.ui.message.text.TextSender(activity, client) {
            public boolean requestSend(String t) { return send(fc.newMessage(new MessageOptions(), fc.newMessagePart("application/vnd.layer.text+json; role=root", ("{\"text\":\"" + t + "\"}").getBytes()))); }
        });
        ((android.widget.EditText) cv.findViewById(com.calroto.xdk.ui.R.id.xdk_ui_compose_bar_edit_text)).setText("Yo");
        cv.findViewById(com.calroto.xdk.ui.R.id.xdk_ui_compose_bar_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ann.getMessages().size());
        assertEquals(0, (int) ann.getTotalUnreadMessageCount());
        RecyclerView ml = (RecyclerView) ((android.view.ViewGroup) cv).getChildAt(0);
        ml.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        ml.layout(0, 0, 1000, 2000);
        System.out.println("M: " + texts(ml));
        assertEquals(0L, (long) client.executeQueryForCount(Query.builder(Announcement.class).predicate(new Predicate(Message.Property.IS_UNREAD, Predicate.Operator.EQUAL_TO, true)).build()));
    }

    static String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}

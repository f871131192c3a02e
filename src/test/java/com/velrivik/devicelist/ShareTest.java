/*
 * Covers sharing a device between two accounts and the QR flows handled by the scan screen. setUp
 * signs in both accounts, the owner last, and binds uid-share for the owner. Tests switch user
 * with s.login before acting as the other side. Invitations go out by account, through a QR
 * payload read from the share screen's view model, or straight through TSmartApi. They are then
 * accepted, batch-selected or cancelled on the receiving screens. The static find and rowOf
 * helpers locate a shown text and its RecyclerView row, and the device-list tests use them too.
 */
package com.velrivik.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseApplication;
import com.velrivik.base.view.InputLayoutView;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.devicelist.ui.scan.ActivityScanFail;
import com.velrivik.devicelist.ui.scan.ActivityScanQr;
import com.velrivik.devicelist.ui.scan.ActivityScanSuccess;
import com.velrivik.devicelist.ui.sharedevice.ActivityAcceptDevice;
import com.velrivik.devicelist.ui.sharedevice.ActivityForShareWithAccount;
import com.velrivik.devicelist.ui.sharedevice.ActivityForShareWithQrCode;
import com.velrivik.devicelist.ui.sharedevice.ActivityShareManager;
import com.google.gson.JsonObject;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.utils.Base64Util;
import com.velrivik.tsmart.CloudSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Sharing a device with another account (by account and by QR code), accepting it, and cancelling the share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareTest {
    private static final String OWNER = "13800000021";
    private static final String FRIEND = "13800000022";
    private final DeviceTestSupport s = new DeviceTestSupport();
    /**
     * The cloud's record of the shared device; its name locates rows, and its shared-user list is
     * checked after cancelling.
     */
    private DeviceApi.Device device;

    @Before
    public void setUp() throws Exception {
        s.start();
        // Both accounts sign in here; the owner signs in last, so the bind and device load below
        // run as the owner.
        s.login(FRIEND);
        s.login(OWNER);
        device = s.bind(DeviceTestSupport.DEFAULT_FAMILY, "uid-share");
        s.loadDevices(DeviceTestSupport.DEFAULT_FAMILY);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void shareByAccountThenTheFriendAcceptsIt() throws Exception {
        ActivityForShareWithAccount share = Robolectric.buildActivity(ActivityForShareWithAccount.class,
                intent(ActivityForShareWithAccount.class).putExtra("SHARE_DEVICE_UIDS", "uid-share")).setup().get();
        InputLayoutView input = share.findViewById(R.id.input_layout_account);
        // an account nobody registered: the cloud refuses
        input.getInput().setText("13899999999");
        // The confirm button is waited on until it enables for the typed account.
        CloudSession.await(() -> share.findViewById(R.id.btn_confirm).isEnabled());
        share.findViewById(R.id.btn_confirm).performClick();
        // The refusal text comes from the cloud and is shown as the toast.
        CloudSession.await(() -> "account not registered".equals(ShadowToast.getTextOfLatestToast()));

        // The second attempt targets the signed-in friend, and a successful share closes the
        // screen.
        input.getInput().setText(FRIEND);
        share.findViewById(R.id.btn_confirm).performClick();
        CloudSession.await(share::isFinishing);

        // Acting as the friend from here on, the pending share appears on the accept screen under
        // the device's name.
        s.login(FRIEND);
        ActivityAcceptDevice accept = Robolectric.buildActivity(ActivityAcceptDevice.class, intent(ActivityAcceptDevice.class)).setup().get();
        CloudSession.await(() -> find(accept.getWindow().getDecorView(), device.deviceName) != null);
        rowOf(find(accept.getWindow().getDecorView(), device.deviceName)).performClick();
        // Accepting removes the row from the list.
        CloudSession.await(() -> find(accept.getWindow().getDecorView(), device.deviceName) == null);
        assertEquals(accept.getString(R.string.device_list_scan_share_accepted), ShadowToast.getTextOfLatestToast());
        // The family id passed is arbitrary; the friend must now see exactly one device, the
        // shared one.
        assertEquals(1, s.loadDevices("any").size());
    }

    @Test
    public void batchDeleteSelectAllThenUnselectOneThenSelectAllAgain() throws Exception {
        for (int i = 0; i < 2; i++) {
            // The same device is shared to the same friend twice, so the accept list holds two
            // rows with one name.
            DeviceTestSupport.call(new DeviceTestSupport.Sink<JsonObject>() {},
                    cb -> TSmartApi.TSmartDevice().shareInvitionByAccount("uid-share", FRIEND, cb));
        }
        s.login(FRIEND);
        ActivityAcceptDevice accept = Robolectric.buildActivity(ActivityAcceptDevice.class, intent(ActivityAcceptDevice.class)).setup().get();
        View root = accept.getWindow().getDecorView();
        CloudSession.await(() -> find(root, device.deviceName) != null);
        // The title bar's second right button enters the selection mode that shows the select-all
        // footer.
        accept.getTitleBar().tv_right2.performClick();
        TextView selectAll = accept.findViewById(R.id.tv_select_all_text_for_share_footer);
        selectAll.performClick();
        // Idles the main looper for 100 ms so the list is redrawn after select all before a row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list redrawn
        // find returns the first row with that name, so exactly one of the two rows gets
        // unselected.
        rowOf(find(root, device.deviceName)).performClick(); // one of the two unselected
        // With one row unselected, the footer goes back to the select-all label.
        assertEquals(accept.getString(R.string.device_text_for_select_all), selectAll.getText().toString());
        selectAll.performClick();
        // Selecting all again makes the delete label count both rows.
        assertEquals(accept.getString(R.string.list_text_delete_with_count, 2),
                ((TextView) accept.findViewById(R.id.tv_share_text_for_share_footer)).getText().toString());
    }

    @Test
    public void shareByQrCodeScanThenCancelTheShare() throws Exception {
        ActivityForShareWithQrCode qr = Robolectric.buildActivity(ActivityForShareWithQrCode.class,
                intent(ActivityForShareWithQrCode.class).putExtra("SHARE_DEVICE_UIDS", "uid-share")).setup().get();
        ImageView image = qr.findViewById(R.id.image_qrcode);
        CloudSession.await(() -> image.getDrawable() != null);
        // The QR content is the invitation text the view model holds, read once the image has been
        // drawn.
        String content = qr.getVm().getAddInvitationState().getValue();
        assertNotNull(content);

        // the friend scans it: the QR text is Base64 of the share's JSON
        s.login(FRIEND);
        // The scan screen gets that text in the encoded form a scanned code would deliver.
        ActivityScanQr scan = Robolectric.buildActivity(ActivityScanQr.class, intent(ActivityScanQr.class)
                .putExtra("qr_result", Base64Util.encodeToString(content.getBytes(StandardCharsets.UTF_8)))).setup().get();
        CloudSession.await(scan::isFinishing);
        // The friend's scan accepts the share, so the friend sees exactly one device.
        assertEquals(1, s.loadDevices("any").size());

        s.login(OWNER);
        ActivityShareManager manager = Robolectric.buildActivity(ActivityShareManager.class,
                intent(ActivityShareManager.class).putExtra("deviceUid", "uid-share")).setup().get();
        // The share manager lists the friend's account for this device.
        CloudSession.await(() -> find(manager.getWindow().getDecorView(), FRIEND) != null);
        // the row's cancel button asks first; confirming cancels the share
        rowOf(find(manager.getWindow().getDecorView(), FRIEND)).findViewById(R.id.text_cancel_share).performClick();
        // The cancel button only opens a confirming dialog; nothing is cancelled until its confirm
        // is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_dialog_confirm).performClick();
        CloudSession.await(() -> find(manager.getWindow().getDecorView(), FRIEND) == null);
        // After cancelling, the cloud's record keeps no shared user.
        assertTrue(device.sharedUserIds.isEmpty());
    }

    @Test
    public void familyInviteQrJoinsThroughScanSuccessOnce() throws Exception {
        // The owner's new family becomes current, and the friend is added to it as a member below.
        FamilyEntity beach = s.addFamily("Beach House", "Porch");
        assertNotNull(DeviceTestSupport.call(new DeviceTestSupport.Sink<JsonObject>() {},
                cb -> TSmartApi.TSmartFamily().accountAddMember(beach.getId(), FRIEND, "Bob", 1, cb)));
        s.login(FRIEND);
        String inviteId = null;
        for (FamilyEntity f : DeviceTestSupport.call(new DeviceTestSupport.Sink<java.util.List<FamilyEntity>>() {},
                cb -> TSmartApi.TSmartFamily().getFamilyList(cb))) {
            // The family whose flag is 2 supplies the invite id; if several match, the last one
            // wins.
            if (f.getFlag() == 2) inviteId = f.getInviteId();
        }
        // The payload is built by hand in the shape the scan screen parses: a common block with a
        // type, and a payload with the invite id and the names shown on the success page.
        String qr = "{\"common\":{\"type\":3},\"payload\":{\"inviteId\":\"" + inviteId
                + "\",\"inviteName\":\"Alice\",\"familyName\":\"Beach House\"}}";
        ActivityScanQr scan = Robolectric.buildActivity(ActivityScanQr.class, intent(ActivityScanQr.class)
                .putExtra("qr_result", Base64Util.encodeToString(qr.getBytes(StandardCharsets.UTF_8)))).setup().get();
        CloudSession.await(scan::isFinishing);
        // The scan screen hands off to the success page; that intent is kept so the page can be
        // opened twice.
        Intent next = shadowOf(scan).getNextStartedActivity();
        ActivityScanSuccess ok = Robolectric.buildActivity(ActivityScanSuccess.class, next).setup().get();
        // The invitation line is composed from the payload's inviteName and familyName.
        assertNotNull(find(ok.getWindow().getDecorView(), "Alice邀请你加入家庭“Beach House”"));
        ok.findViewById(R.id.btn_login_on_tv).performClick();
        CloudSession.await(ok::isFinishing);
        assertEquals(ok.getString(R.string.net_scan_join_family_success), ShadowToast.getTextOfLatestToast());

        // the invitation is used up: the same QR again ends on the failure page
        ActivityScanSuccess again = Robolectric.buildActivity(ActivityScanSuccess.class, next).setup().get();
        // A second page from the same intent tries the used invitation again and must end on
        // ActivityScanFail.
        again.findViewById(R.id.btn_login_on_tv).performClick();
        CloudSession.await(again::isFinishing);
        assertEquals(ActivityScanFail.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tvLoginQrGivesTheTvASession() throws Exception {
        // The payload carries only an invite id, which the cloud then stores as the TV session's
        // key.
        String qr = "{\"common\":{\"type\":2},\"payload\":{\"inviteId\":\"tv-1\"}}";
        ActivityScanQr scan = Robolectric.buildActivity(ActivityScanQr.class, intent(ActivityScanQr.class)
                .putExtra("qr_result", Base64Util.encodeToString(qr.getBytes(StandardCharsets.UTF_8)))).setup().get();
        CloudSession.await(scan::isFinishing);
        ActivityScanSuccess ok = Robolectric.buildActivity(ActivityScanSuccess.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        ok.findViewById(R.id.btn_login_on_tv).performClick();
        CloudSession.await(ok::isFinishing);
        assertEquals(ok.getString(R.string.net_scan_login_tv_success), ShadowToast.getTextOfLatestToast());
        // The cloud's store holds a session under the id the QR carried.
        assertNotNull(s.stub.getStore().tvSessions.get("tv-1"));
    }

    public static View find(View v, String text) {
        // Returns the first shown TextView whose text equals the string, searching depth first, or
        // null when none matches.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The list row (direct child of its RecyclerView) holding the view. */
    public static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop stops at the view whose parent is the RecyclerView; v must lie inside one, or
        // the climb leaves the view tree.
        return v;
    }
}

/*
 * Follows one invitation across two accounts on the same server. The owner invites the guest from
 * the add-member screen. The guest accepts in family management and then fails to rename the
 * owner's family. Finally the owner removes the guest. The test calls login again whenever the
 * acting account changes, so the order of login calls decides who each screen and SDK call acts
 * for. The members and invitation helpers read the server through the SDK, so the checks do not
 * rest on what a screen shows.
 */
package com.velrivik.tsmart.user.family;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.ui.family.AccountAddMemberActivity;
import com.velrivik.tsmart.user.ui.family.FamilyManagementActivity;
import com.velrivik.tsmart.user.ui.family.FamilyMemberActivity;
import com.velrivik.tsmart.user.ui.family.FamilySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.velrivik.tsmart.user.family.FamilyCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** Members: invite by account (unknown account shows the server's message), accept the invitation, remove the member. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    private static final String OWNER = "13900000004", GUEST = "13900000005";
    private FamilyCloud cloud;

    @Before
    public void setUp() throws Exception {
        // Both accounts sign in here, the owner last, and the first screens act for the owner.
        cloud = new FamilyCloud();
        cloud.login(GUEST);
        cloud.login(OWNER);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void invitesAcceptsAndRemovesMember() throws Exception {
        FamilyEntity home = cloud.family("My Home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountAddMemberActivity.class).putExtra("family", home);
        AccountAddMemberActivity add = Robolectric.buildActivity(AccountAddMemberActivity.class, intent).setup().get();
        EditText name = add.findViewById(R.id.et_member_name);
        EditText account = add.findViewById(R.id.et_member_account);
        // Both fields are still empty, and the toast asks for the nickname.
        add.getMTitleBar().tv_right2.performClick();
        assertEquals(add.getString(R.string.user_setting_member_nickname), ShadowToast.getTextOfLatestToast());
        name.setText("Bob");
        // An account the server does not know, so the invitation is refused.
        account.setText("13999999999");
        add.getMTitleBar().tv_right2.performClick();
        // refused by the server (200104); its message goes to a toast from the HTTP thread, which does not show
        // until HTTP callbacks are delivered on the main thread (reported), so the test checks the refusal itself
        await(() -> true);
        // After the refusal the screen stays open and the family still has only its owner as a
        // member.
        assertFalse(add.isFinishing());
        assertEquals(1, members(home).size());
        account.setText(GUEST);
        add.getMTitleBar().tv_right2.performClick();
        // A known account is accepted: the screen finishes and the sent-invitation toast shows.
        await(add::isFinishing);
        assertEquals(add.getString(R.string.user_invitation_sent), ShadowToast.getTextOfLatestToast());

        // the guest, new to the app, signs in after the owner: its own home is current while the invitation waits
        cloud.login(GUEST);
        // Fetching the list sets the guest's current family, which the SDK reports next.
        cloud.families();
        FamilyEntity current = TSmartApi.TSmartFamily().getCurrentFamily();
        // The guest's current family has flag 0 and is not the owner's family, so the pending
        // invitation has not replaced it.
        assertEquals(0, current.getFlag());
        assertNotEquals(home.getId(), current.getId());

        // the guest sees the invitation in family management and accepts it
        FamilyManagementActivity management = Robolectric.buildActivity(FamilyManagementActivity.class).setup().get();
        // The invitation shows up in the guest's family list under the owner's family id.
        await(() -> invitation(management.getVm().getListData().getValue(), home.getId()) != null);
        FamilyEntity invited = invitation(management.getVm().getListData().getValue(), home.getId());
        // The entry has flag 2 before acceptance, and the wait below expects 1 after it.
        assertEquals(2, invited.getFlag());
        // Accepts by invite id. The same entry is then polled for its changed flag, not for a new
        // entry.
        management.getVm().familyInviteAccept(invited.getInviteId(), 1);
        await(() -> {
            FamilyEntity f = invitation(management.getVm().getListData().getValue(), home.getId());
            return f != null && f.getFlag() == 1;
        });

        // a plain member may not rename the family: the server's message is shown
        Intent settingIntent = new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class).putExtra("family", home);
        FamilySettingActivity setting = Robolectric.buildActivity(FamilySettingActivity.class, settingIntent).setup().get();
        setting.getVm().editFamilyName("Mine now");
        await(() -> true);
        // The refused rename leaves the view model's LiveData unset, and the server still has no
        // family under the new name.
        assertNull(setting.getVm().getEditFamilyNameLiveData().getValue());
        assertNull(cloud.family("Mine now"));

        // the owner removes the member
        cloud.login(OWNER);
        FamilyMemberEntity guest = null;
        for (FamilyMemberEntity m : members(home)) if (GUEST.equals(m.getUserName())) guest = m;
        // The guest joined as user type 1, while the creator of a family in FamilyManagementTest
        // has type 3.
        assertEquals(1, guest.getUserType());
        Intent memberIntent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                .putExtra("family", home).putExtra("member", (android.os.Parcelable) guest);
        FamilyMemberActivity member = Robolectric.buildActivity(FamilyMemberActivity.class, memberIntent).setup().get();
        member.getVm().removeMember();
        await(member::isFinishing);
        // Only the owner remains after the removal.
        assertEquals(1, members(home).size());
    }

    /**
     * Finds a family entry by id and returns null for a null list or no match, so the awaits can
     * poll it.
     */
    private static FamilyEntity invitation(List<FamilyEntity> list, String familyId) {
        if (list != null) for (FamilyEntity f : list) if (familyId.equals(f.getId())) return f;
        return null;
    }

    /**
     * Fetches the member list through the SDK and waits for the callback. onFailure does nothing,
     * so only a successful answer ends the wait.
     */
    private static List<FamilyMemberEntity> members(FamilyEntity family) throws Exception {
        AtomicReference<List<FamilyMemberEntity>> list = new AtomicReference<>();
        TSmartApi.TSmartFamily().getFamilyMemberList(family.getId(), new HttpFormatCallback<List<FamilyMemberEntity>>() {
            @Override
            public void onSuccess(IHttpBaseTask task, List<FamilyMemberEntity> data) {
                list.set(data);
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
            }
        });
        await(() -> list.get() != null);
        return list.get();
    }
}

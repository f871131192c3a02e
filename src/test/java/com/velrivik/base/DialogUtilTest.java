/*
 * Robolectric tests for two dialogs. The first checks that the common tip dialog shows its
 * message, runs rightClick when the confirm view is clicked, and closes on
 * DialogUtil.dismissDialog. The second checks that ActionProgressDialog builds its SeekBar from a
 * data point's range and step, and leaves the value unchanged when confirmed without moving the
 * bar.
 */
package com.velrivik.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.view.ActionProgressDialog;
import com.velrivik.base.view.DialogCommonEntity;
import com.velrivik.tsmart.cloud.entity.DataPointEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void tipDialogShowsTextAndRunsRightClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, since the lambda cannot assign a
        // local variable.
        boolean[] clicked = {false};
        DialogCommonEntity entity = new DialogCommonEntity();
        entity.title = "删除设备";
        entity.msg = "确定删除吗？";
        entity.rightBtnText = "删除";
        entity.rightClick = v -> clicked[0] = true;

        DialogUtil.showCommonTipDialog(activity, entity);
        // The dialog is fetched from ShadowDialog.getLatestDialog rather than from the call that
        // showed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());

        dialog.findViewById(R.id.text_confirm).performClick();
        assertTrue(clicked[0]);

        DialogUtil.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogTakesAFractionalStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataPointEntity point = new DataPointEntity();
        point.setDataType(6);
        point.setMinValue(16f);
        point.setMaxValue(30f);
        point.setStep("0.5");
        point.setDataValue("20.5");
        ActionProgressDialog dialog = new ActionProgressDialog(activity, null);
        dialog.show(point);
        // (30 - 16) / 0.5 gives 28 steps.
        assertEquals(28, ((SeekBar) dialog.findViewById(R.id.seekBar)).getMax());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // 20.5 is 9 steps of 0.5 above 16, and confirming without moving the bar must still give
        // back exactly 20.5.
        assertEquals("20.5", point.getDataValue());
    }
}

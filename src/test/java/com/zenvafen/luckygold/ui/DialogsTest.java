/*
 * Checks the app's dialogs against a bare FragmentActivity host that records what SubmitDialog
 * submits. Each press goes through TestServer.tap, which clicks and then idles the main looper, so
 * click handling has finished before the asserts. The tests cover the button codes PromptDialog
 * and PhoneCheckDialog pass on, the phone typed into ActivationDialog, WXDialog refusing an empty
 * code, and SubmitDialog's OK button, which is enabled only after text is typed.
 */
package com.zenvafen.luckygold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.ui.dialog.ActivationDialog;
import com.zenvafen.luckygold.ui.dialog.PhoneCheckDialog;
import com.zenvafen.luckygold.ui.dialog.PromptDialog;
import com.zenvafen.luckygold.ui.dialog.SubmitDialog;
import com.zenvafen.luckygold.ui.dialog.WXDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** A host screen, as the app's activities host these dialogs. */
    public static class Host extends FragmentActivity implements SubmitDialog.OnSubmitListener {
        String submitted;

        @Override
        public void onSubmit(String content) {
            submitted = content;
        }
    }

    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void promptAndPhoneCheckButtonsReachTheListener() {
        // A one-element array, so the lambdas can write the reported code.
        final int[] button = {0};
        PromptDialog ok = new PromptDialog(host);
        ok.setButtons("确定", "取消", (d, b) -> button[0] = b);
        TestServer.tap(ok.findViewById(R.id.btOk));
        // OK is reported as 1.
        assertEquals(1, button[0]);
        PromptDialog cancel = new PromptDialog(host);
        cancel.setButtons("确定", "取消", (d, b) -> button[0] = b);
        TestServer.tap(cancel.findViewById(R.id.btCancel));
        // Cancel is reported as 2, each button tried on a new dialog.
        assertEquals(2, button[0]);

        PhoneCheckDialog rmb = new PhoneCheckDialog(host);
        rmb.setListener((d, code) -> button[0] = code);
        TestServer.tap(rmb.findViewById(R.id.btRmb));
        // btRmb reports 1 and btBean reports 2.
        assertEquals(1, button[0]);
        PhoneCheckDialog bean = new PhoneCheckDialog(host);
        bean.setListener((d, code) -> button[0] = code);
        TestServer.tap(bean.findViewById(R.id.btBean));
        assertEquals(2, button[0]);
    }

    @Test
    public void activationDialogHandsOverThePhone() {
        ActivationDialog dialog = new ActivationDialog(host);
        final String[] phone = {null};
        // The listener reads the phone back from the dialog it is handed.
        dialog.setListener((d, b) -> phone[0] = ((ActivationDialog) d).getPhone());
        ((EditText) dialog.findViewById(R.id.ed_phone)).setText("13800138000");
        TestServer.tap(dialog.findViewById(R.id.btOk));
        assertEquals("13800138000", phone[0]);
    }

    @Test
    public void wxDialogRefusesAnEmptyCodeAndConfirmsATypedOne() {
        WXDialog dialog = new WXDialog(host);
        dialog.show();
        final Dialog[] confirmed = {null};
        dialog.setCallback((d, position) -> confirmed[0] = d);
        TestServer.tap(dialog.findViewById(R.id.btOk));
        // An empty code never reaches the callback; only the toast appears.
        assertNull(confirmed[0]);
        assertEquals("微信唯一码不能为空", ShadowToast.getTextOfLatestToast());

        WXDialog typed = new WXDialog(host);
        typed.show();
        typed.setCallback((d, position) -> confirmed[0] = d);
        ((EditText) typed.findViewById(R.id.etCode)).setText("wx-code-1");
        TestServer.tap(typed.findViewById(R.id.btOk));
        // The callback is handed the dialog itself.
        assertEquals(typed, confirmed[0]);
    }

    @Test
    public void submitDialogSubmitsTheTextToItsHost() {
        SubmitDialog dialog = new SubmitDialog();
        dialog.show(host.getSupportFragmentManager(), "submit");
        // DialogFragment.show commits a transaction that runs later, so idling the looper creates
        // the dialog before getDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        // OK starts disabled while the name field is empty and is enabled as soon as text is set.
        assertFalse(shown.findViewById(R.id.tvOk).isEnabled());
        ((EditText) shown.findViewById(R.id.etName)).setText("order 1234");
        assertTrue(shown.findViewById(R.id.tvOk).isEnabled());
        TestServer.tap(shown.findViewById(R.id.tvOk));
        // The host receives the typed text unchanged.
        assertEquals("order 1234", host.submitted);
    }
}

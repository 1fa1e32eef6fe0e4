/*
 * Exercises the screens reached from the profile area under Robolectric, against a fresh stub
 * server and a signed-in user. Each test builds its screens itself and checks their views, the
 * activities they start, their toasts and the resulting state. That state is read from both the
 * app's personalInfo and the store's user record. Media serves picture rows for files written into
 * a temporary folder, so the album screen lists them and can upload a chosen one. Helpers pace
 * taps, force a fixed layout so RecyclerViews create their rows, and read the next started
 * activity.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.PrefsHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import stubserver.ProfileState;
import stubserver.Store;
import stubserver.StubServer;

/** The screens "me" opens: my data, nickname, avatar, phone, password, Alipay, feedback, messages, web pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /** The device's media store: a row (DATA, DISPLAY_NAME, TITLE) for each picture on it. */
    public static class Media extends ContentProvider {
        /**
         * Static, so shared by every test in the class; the album helper clears it before adding
         * its three pictures.
         */
        static final List<File> pictures = new ArrayList<>();

        /**
         * Columns are whatever projection the caller asks for, but each row carries three values,
         * so the query must ask for exactly three columns; MatrixCursor.addRow throws
         * IllegalArgumentException on any other count.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : pictures) {
                cursor.addRow(new Object[]{f.getPath(), f.getName(), f.getName()});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored; the provider only answers queries.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    private StubServer server;
    private BaseApplication app;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        user = server.store.userByPhone("13800138000");
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** A tap after a pause, as a person taps (screens drop taps within 500 ms, real time). */
    static void tapLater(View view) throws InterruptedException {
        // The sleep is in real time because the drop window is measured on the wall clock, not on
        // the looper; 510 leaves 10 ms of margin.
        Thread.sleep(510);
        TestServer.tap(view);
    }

    /** The screen after a layout pass, as shown. */
    static <T extends Activity> T laidOut(T screen) {
        View root = screen.getWindow().getDecorView();
        // A fixed, exact 480x800 size makes RecyclerViews bind and attach their rows, which
        // getChildAt and getChildCount need.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return screen;
    }

    private static void type(View view, String text) { ((EditText) view).setText(text); }

    private static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    private static boolean toasted(String text) throws InterruptedException {
        return TestServer.drainUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last call, and null means none.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The short class name is relative to the app package, for example
        // .ui.activity.LoginActivity.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void myDataShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        // An empty phone makes the phone row show the bind prompt and lets that row open
        // BindPhoneActivity.
        app.personalInfo.setPhone("");
        MyDataActivity screen = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        assertEquals("小金 点击绑定 点击绑定", text(screen, R.id.tvNickName) + " " + text(screen, R.id.tvPhone) + " " + text(screen, R.id.tvAlipay));
        // Rows and screen names pair by index: the photo row opens the album, the phone row the
        // bind screen, and so on.
        int[] rows = {R.id.llPhoto, R.id.llPhone, R.id.llAlipay, R.id.llPwd};
        String[] screens = {"Album", "BindPhone", "Alipay", "ChangetPwd"};
        for (int i = 0; i < rows.length; i++) {
            tapLater(screen.findViewById(rows[i]));
            assertEquals(".ui.activity." + screens[i] + "Activity", opened());
        }
        // Once a phone is set, the phone row starts nothing.
        app.personalInfo.setPhone("13800138000");
        tapLater(screen.findViewById(R.id.llPhone));
        assertNull(opened());
    }

    @Test
    public void renameChangesTheNicknameAndARefusalKeepsIt() throws Exception {
        MyDataActivity screen = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        tapLater(screen.findViewById(R.id.llNickName));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("rename");
        View ok = dialog.getView().findViewById(R.id.tvOk);
        // OK starts disabled while the name field is empty.
        assertFalse(ok.isEnabled());
        // Whitespace alone enables OK, but submitting it toasts the empty-name error and leaves
        // the dialog open.
        type(dialog.getView().findViewById(R.id.etName), "   ");
        TestServer.tap(ok);
        assertTrue(toasted("昵称不能为空"));
        assertTrue(dialog.isAdded());
        type(dialog.getView().findViewById(R.id.etName), "金多多");
        // The pause is needed because OK was tapped moments earlier.
        tapLater(ok);
        assertTrue(TestServer.drainUntil(() -> "金多多".equals(text(screen, R.id.tvNickName))));
        // The new name reaches the app's personalInfo, the store's user and the nickname view, and
        // the dialog is removed.
        assertEquals("金多多 金多多", app.personalInfo.getNick_name() + " " + user.nick_name);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("rename"));
    }

    @Test
    public void signOutAsksThenOpensLoginWithoutTheToken() throws Exception {
        MyDataActivity screen = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        tapLater(screen.findViewById(R.id.tvExit));
        // Nothing starts until the confirmation dialog is answered.
        assertNull(opened());
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
        ((AlertDialog) ask.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Work posted by the positive button runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".ui.activity.LoginActivity", opened());
        // Signing out leaves the goodtoken preference as an empty string.
        assertEquals("", PrefsHelper.getInstance(app).getString("goodtoken"));
    }

    private void picture(String path, int width, long modified) throws Exception {
        File file = new File(sdcard.getRoot(), path);
        file.getParentFile().mkdirs();
        // Height is two thirds of the width: 600 gives 600x400, and 90 gives 90x60.
        ImageIO.write(new BufferedImage(width, width * 2 / 3, BufferedImage.TYPE_INT_RGB), "png", file);
        file.setLastModified(modified);
        // The folder gets the same time, so it ends with the time of the last picture written into
        // it: Camera ends at 3_000_000 and Shots at 2_000_000.
        file.getParentFile().setLastModified(modified);
        Media.pictures.add(file);
    }

    private static RecyclerView grid(AlbumActivity screen) {
        // The layout pass runs first so the grid's rows exist; the view is looked up on each call
        // rather than kept.
        return laidOut(screen).findViewById(R.id.rv);
    }

    /** The album on a device with three pictures in two folders: "all" opened, its first chosen and submitted. */
    private AlbumActivity albumWithAPictureChosen() throws Exception {
        Media.pictures.clear();
        picture("DCIM/Camera/a.png", 600, 1_000_000);
        picture("DCIM/Camera/b.png", 600, 3_000_000);
        picture("Pictures/Shots/c.png", 90, 2_000_000);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertTrue(TestServer.drainUntil(() -> screen.findViewById(R.id.rv) != null && grid(screen).getChildCount() == 3));
        StringBuilder folders = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            folders.append(((TextView) grid(screen).getChildAt(i).findViewById(R.id.tvName)).getText()).append(' ')
                    .append(((TextView) grid(screen).getChildAt(i).findViewById(R.id.tvNumber)).getText()).append(';');
        }
        // The "all" entry comes first and counts every picture, followed by the two folders with
        // their own counts.
        assertEquals("全部 3;Camera 2;Shots 1;", folders.toString());
        TestServer.tap(grid(screen).getChildAt(0));
        View submit = ((HeadBar) screen.findViewById(R.id.headbar)).getTvRight();
        // Submit stays hidden until a picture is chosen.
        assertEquals(View.GONE, submit.getVisibility());
        // Tapping the first entry shows its pictures; the wait holds until three cells with image
        // views are laid out.
        assertTrue(TestServer.drainUntil(() -> grid(screen).getChildCount() == 3 && grid(screen).getChildAt(0).findViewById(R.id.ivImage) != null));
        TestServer.tap(grid(screen).getChildAt(0).findViewById(R.id.ivImage));
        assertEquals(View.VISIBLE, submit.getVisibility());
        TestServer.tap(submit);
        return screen;
    }

    @Test
    public void theChosenPictureShrunkBecomesTheAvatar() throws Exception {
        AlbumActivity screen = albumWithAPictureChosen();
        assertTrue(TestServer.drainUntil(screen::isFinishing));
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        String key = app.personalInfo.getImage();
        // The key is wx_head, a yyyy-mm-dd folder and a 16-hex-digit png name, and the user record
        // must hold the same key.
        assertTrue(key, key.matches("wx_head/\\d{4}-\\d{2}-\\d{2}/[0-9a-f]{16}\\.png"));
        assertEquals(key, user.image);
        // b.png (600x400), the newest in the newest folder, sampled down by 2 to fit 255x255
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(server.store.state(ProfileState.class).files.get(key)));
        assertEquals("300x200", stored.getWidth() + "x" + stored.getHeight());
    }

    @Test
    public void aFailedUploadToastsAndKeepsTheAvatar() throws Exception {
        String upHost = System.getProperty("luckygold.upload.host");
        // Replacing /upload with /nowhere in the host property points the upload elsewhere, so it
        // fails.
        System.setProperty("luckygold.upload.host", upHost.replace("/upload", "/nowhere"));
        try {
            AlbumActivity screen = albumWithAPictureChosen();
            assertTrue(toasted("上传头像失败"));
            assertFalse(screen.isFinishing());
            // Joining the two values shows both are empty strings; a null would read as "null".
            assertEquals("", app.personalInfo.getImage() + user.image);
        } finally {
            // Restored in finally because system properties are process-wide and later tests need
            // the real host.
            System.setProperty("luckygold.upload.host", upHost);
        }
    }

    @Test
    public void noUploadTokenToastsAndTakesTheLoadingAway() throws Exception {
        server.on("/other/getUploadToken", call -> {
            // Every token request is refused with status 500 and this message, which the screen
            // toasts as given.
            throw new StubServer.Refusal(500, "服务器繁忙");
        });
        AlbumActivity screen = albumWithAPictureChosen();
        assertTrue(toasted("服务器繁忙"));
        // The loading dialog is removed even on failure, and the album stays open.
        assertTrue(TestServer.drainUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("loading") == null));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void bindPhoneChecksTheCodeThenSetsThePhone() throws Exception {
        // Both the store and the app start with no phone.
        user.phone = null;
        app.personalInfo.setPhone("");
        // MyDataActivity is built first so its phone text can be checked to follow the bind.
        MyDataActivity myData = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(screen.findViewById(R.id.etPhone), "13700137000");
        TestServer.tap(screen.findViewById(R.id.tvGetCode));
        assertTrue(TestServer.drainUntil(() -> server.store.codes.containsKey("13700137000")));
        // The code button stays disabled while its countdown runs.
        assertFalse(screen.findViewById(R.id.tvGetCode).isEnabled());
        String code = server.store.codes.get("13700137000");
        // The test types whichever of the two fixed codes the stub did not send, so this entry is
        // always wrong.
        type(screen.findViewById(R.id.etCode), code.equals("000000") ? "111111" : "000000");
        TestServer.tap(screen.findViewById(R.id.tvOk));
        assertTrue(toasted("验证码错误"));
        assertFalse(screen.isFinishing());
        type(screen.findViewById(R.id.etCode), code);
        TestServer.tap(screen.findViewById(R.id.tvOk));
        assertTrue(toasted("绑定成功"));
        assertTrue(screen.isFinishing());
        assertEquals("13700137000 13700137000 13700137000", app.personalInfo.getPhone() + " " + user.phone + " " + text(myData, R.id.tvPhone));
        // Idling the main looper through 61 s of looper time runs the countdown out and re-enables
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.findViewById(R.id.tvGetCode).isEnabled());
    }

    @Test
    public void changePasswordNeedsAPhoneAndTheCodeThenTheNewOneSignsIn() throws Exception {
        ChangetPwdActivity screen = Robolectric.buildActivity(ChangetPwdActivity.class).setup().get();
        type(screen.findViewById(R.id.etPhone), "12345");
        TestServer.tap(screen.findViewById(R.id.tvGetCode));
        // The short number is turned away on the spot, since the toast is read without waiting.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.etPhone), "13800138000");
        TestServer.tap(screen.findViewById(R.id.tvGetCode));
        assertTrue(TestServer.drainUntil(() -> server.store.codes.containsKey("13800138000")));
        type(screen.findViewById(R.id.etCode), server.store.codes.get("13800138000"));
        type(screen.findViewById(R.id.etPwdNew), "newpass1");
        TestServer.tap(screen.findViewById(R.id.tvOk));
        assertTrue(toasted("修改成功"));
        assertTrue(screen.isFinishing());
        AtomicReference<String> answer = new AtomicReference<>();
        // Signing in through the client with the new password returns code 200, showing the server
        // stored it.
        JuXiangZhuanClient.getInstance().loginNormal(app, "13800138000", "newpass1").subscribe(answer::set);
        assertTrue(TestServer.drainUntil(() -> answer.get() != null));
        assertEquals(200, JSON.parseObject(answer.get()).getIntValue("code"));
    }

    @Test
    public void alipayAccountsAreAddedAndOneIsTheDefault() throws Exception {
        MyDataActivity myData = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        assertEquals("点击绑定", text(myData, R.id.tvAlipay));
        AlipayActivity screen = laidOut(Robolectric.buildActivity(AlipayActivity.class).setup().get());
        assertTrue(TestServer.drainUntil(() -> screen.findViewById(R.id.tvAlipayEmpty).getVisibility() == View.VISIBLE));
        HeadBar headbar = screen.findViewById(R.id.headbar);
        View back = headbar.getChildAt(0);
        ViewFlipper pages = screen.findViewById(R.id.vf);
        for (String account : new String[]{"a@example.com", "b@example.com", "a@example.com"}) {
            // Cleared each round so the wait below sees only this round's toast.
            ShadowToast.reset();
            // The first child of the header's right area flips the flipper to the form page.
            TestServer.tap(headbar.getLlRight().getChildAt(0)); // "+"
            assertEquals(1, pages.getDisplayedChild());
            type(screen.findViewById(R.id.etAlipayAccount), account);
            // Account b is first submitted with no name, to check the real-name toast.
            type(screen.findViewById(R.id.etAlipayName), account.startsWith("b") ? "" : "张三");
            // tapLater keeps successive bind taps outside the tap window.
            tapLater(screen.findViewById(R.id.tvAlipayBind));
            if (account.startsWith("b")) {
                assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
                type(screen.findViewById(R.id.etAlipayName), "李四");
                tapLater(screen.findViewById(R.id.tvAlipayBind));
            }
            // Any toast containing 绑定 ends the round, whether it reports success or the duplicate
            // refusal.
            assertTrue(TestServer.drainUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("绑定")));
        }
        // the second "a" was refused; the header's back returns to the list
        assertEquals("该支付宝账号已绑定 b@example.com b@example.com 1", ShadowToast.getTextOfLatestToast() + " " + app.personalInfo.getAlipay() + " " + text(myData, R.id.tvAlipay) + " " + pages.getDisplayedChild());
        TestServer.tap(back);
        assertEquals(0, pages.getDisplayedChild());
        RecyclerView list = screen.findViewById(R.id.rvAlipay);
        // Gives one mark per laid-out row: * where the default tag shows and - otherwise; the
        // layout pass runs on every call so the rows exist.
        Supplier<String> marks = () -> {
            String m = "";
            for (int i = 0; i < laidOut(screen).<RecyclerView>findViewById(R.id.rvAlipay).getChildCount(); i++) {
                m += list.getChildAt(i).findViewById(R.id.tvDefault).getVisibility() == View.VISIBLE ? "*" : "-";
            }
            return m;
        };
        // Two rows, a then b, with b, the last one bound, as the default.
        assertTrue(TestServer.drainUntil(() -> marks.get().equals("-*")));
        tapLater(list.getChildAt(0));
        // Tapping row a makes it the default in the store, the app and the profile screen.
        assertTrue(TestServer.drainUntil(() -> marks.get().equals("*-")));
        assertEquals("a@example.com a@example.com a@example.com", user.alipay + " " + app.personalInfo.getAlipay() + " " + text(myData, R.id.tvAlipay));
        TestServer.tap(back);
        // Back on the list page finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackCountsCutsAt255AndIsKept() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View submit = ((HeadBar) screen.findViewById(R.id.headbar)).getTvRight();
        assertEquals(View.GONE, submit.getVisibility());
        type(screen.findViewById(R.id.etContent), "很好用");
        // The counter shows the typed length over 255.
        assertEquals("3/255字", text(screen, R.id.tvRemain));
        assertEquals(View.VISIBLE, submit.getVisibility());
        String longText = new String(new char[300]).replace('\0', 'a');
        type(screen.findViewById(R.id.etContent), longText);
        // 300 characters are cut to 255 (300 minus 45); since all are the same letter, only the
        // length is pinned.
        assertEquals(longText.substring(45), text(screen, R.id.etContent));
        assertEquals("255/255字", text(screen, R.id.tvRemain));
        TestServer.tap(submit);
        // A second tap follows at once; the first stored suggestion under the user's uid must be
        // the cut text.
        TestServer.tap(submit);
        assertTrue(toasted("感谢您的反馈"));
        assertTrue(screen.isFinishing());
        assertEquals(longText.substring(45), server.store.state(ProfileState.class).suggestions.get(user.uid).get(0));
    }

    @Test
    public void systemMessagesPageRefreshAndOpenTheirContent() throws Exception {
        // Nine messages, ids 4 to 12, each put at the front, so 12 leads the list; with the seed's
        // own messages the total is 12, which means two pages of 10 and 2.
        for (int i = 4; i <= 12; i++) {
            server.store.seed.getJSONArray("messages").add(0, JSON.parseObject(
                    "{id:'" + i + "', title:'通知" + i + "', create_at:'2024-06-01 08:00', content:'内容" + i + "'}"));
        }
        SystemMsgActivity screen = laidOut(Robolectric.buildActivity(SystemMsgActivity.class).setup().get());
        SuperRecyclerView srv = screen.findViewById(R.id.srv);
        RecyclerView rows = srv.getRecyclerView();
        assertTrue(TestServer.drainUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10));
        // Bringing the tenth row into view and laying out again asks for the next page.
        rows.scrollToPosition(9);
        laidOut(screen);
        assertTrue(TestServer.drainUntil(() -> rows.getAdapter().getItemCount() == 12));
        // a refresh starts again from the first page
        TestServer.pull(srv.getSwipeToRefresh());
        assertTrue(TestServer.drainUntil(() -> rows.getAdapter().getItemCount() == 10));

        rows.scrollToPosition(0);
        laidOut(screen);
        // The first row is id 12, which reaches the detail screen as messageId.
        TestServer.tap(rows.getChildAt(0));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("12", open.getStringExtra("messageId"));
        SystemMsgDetailActivity detail = Robolectric.buildActivity(SystemMsgDetailActivity.class, open).setup().get();
        // The content arrives after the detail screen's own request, so the test waits for it.
        assertTrue(TestServer.drainUntil(() -> text(detail, R.id.tvContent).length() > 0));
        assertEquals("2024-06-01 08:00 内容12", text(detail, R.id.tvDate) + " " + text(detail, R.id.tvContent));
    }

    @Test
    public void webLinkShowsItsUrlAndGoesBack() {
        Intent intent = new Intent(app, WebLinkActivity.class).putExtra("url", "http://www.app.example/mobile/contactUs");
        WebLinkActivity screen = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
        // The url extra is loaded into the WebView unchanged.
        assertEquals("http://www.app.example/mobile/contactUs", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        // Child 0 of the header is the back control.
        TestServer.tap(((HeadBar) screen.findViewById(R.id.headbar)).getChildAt(0));
        assertTrue(screen.isFinishing());
    }
}

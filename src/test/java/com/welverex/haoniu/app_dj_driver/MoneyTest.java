/*
 * Robolectric tests that drive the driver app's wallet, bank-card, withdrawal, refund, recharge
 * and reward screens against the stub server inherited from AppTest. Each test checks both what
 * the screen shows (text or toast) and what the server records for the driver. Most tests go
 * through center and wallet, which log in, open the personal center and then follow its click
 * targets with open, so a screen is only returned once its data has loaded. Expected values are
 * read back from server.driver(DRIVER_ID) where the server computes them, so the assertions follow
 * the server's bookkeeping. The mistake tests build a screen straight after login and walk through
 * its validation toasts in order, because each check is only reached once the earlier field
 * passes.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the money screens; the driver starts with 100.00 and no card. */
public class MoneyTest extends AppTest {

    /** 通过 Luhn 校验的卡号 */
    private static final String CARD = "6222021001112223331";

    /** 登录后的个人中心 */
    private PersonalCenterActivity center() {
        // Login comes first because the activity is set up on the next line, so whatever it reads
        // during creation already sees the logged-in driver.
        login();
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    /** 个人中心 → 我的钱包，等余额 balance 显示出来 */
    private MyWalletActivity wallet(String balance) {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlWallet);
        MyWalletActivity w = open(pc, MyWalletActivity.class);
        // The balance arrives asynchronously, so the helper blocks until the exact text the caller
        // expects (for example "100.00") is on screen.
        waitFor(() -> text(w, R.id.tvMoneyMW).equals(balance));
        return w;
    }

    /** 客户线上付清的一单，返回本月（服务器记的月份） */
    private String paidOnline() {
        server.customerPays(orderToPay());
        // The month is taken from the server's monthIncome keys rather than the device clock, so
        // the test matches whatever month the server booked the payment under.
        return server.driver(DRIVER_ID).getJSONObject("monthIncome").keySet().iterator().next();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private double balance() {
        return server.driver(DRIVER_ID).getDoubleValue("userMoney");
    }

    @Test
    public void viewMyWallet() {
        String month = paidOnline();
        JSONObject d = server.driver(DRIVER_ID);
        // The expected balance is the server value formatted to two decimals, for example 147.0
        // becomes "147.00".
        MyWalletActivity w = wallet(String.format("%.2f", d.getDoubleValue("userMoney")));
        waitFor(() -> text(w, R.id.tvDateMW).equals(month));
        assertEquals(d.getJSONObject("monthIncome").getString(month), text(w, R.id.tvMoneyMonthWC));
        waitFor(() -> screenText(w).contains("订单收入(订单号"));
        assertTrue(screenText(w).contains("账户充值"));
    }

    @Test
    public void monthlyIncomeRecord() {
        String month = paidOnline();
        JSONObject d = server.driver(DRIVER_ID);
        MyWalletActivity w = wallet(String.format("%.2f", d.getDoubleValue("userMoney")));
        waitFor(() -> text(w, R.id.tvDateMW).equals(month));
        click(w, R.id.llCalendarMW);
        IncomeRecordActivity r = open(w, IncomeRecordActivity.class);
        // sumMoney is joined with Java's double-to-string, so a total of 47.0 must appear as "47.0
        // 元", not "47.00 元".
        assertEquals(d.getDoubleValue("sumMoney") + " 元", text(r, R.id.tvMoneyIR));
        waitFor(() -> screenText(r).contains(month));
        assertTrue(screenText(r).contains(d.getJSONObject("monthIncome").getString(month) + " 元"));
    }

    @Test
    public void bindBankCard() {
        MyWalletActivity w = wallet("100.00");
        click(w, R.id.ll_right);
        // With no card bound, the withdraw button only shows this toast and opens the bind-card
        // screen instead of the withdrawal page.
        assertEquals("请先绑定银行卡!", toast());
        BingBankActivity b = open(w, BingBankActivity.class);
        type(b, R.id.edBankCarBB, CARD);
        // Binding uses code type "3". Elsewhere in this file, withdrawal uses "2", recharge "4"
        // and refund "5".
        code(b, R.id.tvCodeBB, R.id.edCodeBB, DRIVER_PHONE, "3");
        click(b, R.id.tvBingBankBB);
        waitForToast("绑定成功!");
        assertTrue(b.isFinishing());
        assertEquals(CARD, server.driver(DRIVER_ID).getString("bankCard"));
        // 钱包已知有卡：“提现”直接进提现页
        click(w, R.id.ll_right);
        // On the second tap the wallet already knows of the card and starts WithdrawalsActivity
        // with tag 1, without any toast.
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(WithdrawalsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tag", 0));
    }

    @Test
    public void withdrawToBankCard() {
        // The card is bound through the server API with the code the server last issued for type
        // "3", so the wallet opens already holding a card and the UI binding steps are skipped.
        serve("user/sendTextMessage", "phone", DRIVER_PHONE, "codeType", "3", "userRole", "2");
        serve("user/bindingBankCard", "userId", DRIVER_ID, "bankCardNumber", CARD, "code", server.lastCode(DRIVER_PHONE, "3"));
        MyWalletActivity w = wallet("100.00");
        click(w, R.id.ll_right);
        WithdrawalsActivity wd = open(w, WithdrawalsActivity.class);
        waitFor(() -> text(wd, R.id.tvMoneyWD).equals("100.00"));
        assertEquals(CARD, text(wd, R.id.tvBankWD));
        type(wd, R.id.edMoneyWD, "30");
        code(wd, R.id.tvCodeW, R.id.edCodeWD, DRIVER_PHONE, "2");
        click(wd, R.id.tvWithDrawals);
        waitForToast("申请提现成功!");
        // Withdrawing 30 from 100 leaves 70 on the server.
        assertEquals(70.0, balance(), 1e-9);
        // The wallet that is still open must refresh to "70.00" on its own, without being rebuilt.
        waitFor(() -> text(w, R.id.tvMoneyMW).equals("70.00"));
    }

    @Test
    public void applyForRefund() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlRefund);
        // Refund reuses WithdrawalsActivity, and the "退款" title is what tells it apart here.
        WithdrawalsActivity wd = open(pc, WithdrawalsActivity.class);
        assertEquals("退款", text(wd, R.id.tv_title));
        waitFor(() -> text(wd, R.id.tvMoneyWD).equals("100.00"));
        code(wd, R.id.tvCodeW, R.id.edCodeWD, DRIVER_PHONE, "5");
        click(wd, R.id.tvWithDrawals);
        waitForToast("申请退款成功!");
        // No amount is typed for a refund, and the whole 100 is taken, leaving 0.
        assertEquals(0.0, balance(), 1e-9);
    }

    @Test
    public void rechargeViaAlipay() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlRecharge);
        RechargeActivity r = open(pc, RechargeActivity.class);
        type(r, R.id.edRechargeR, "50");
        code(r, R.id.tvCodeR, R.id.edCodeR, DRIVER_PHONE, "4");
        r.findViewById(R.id.rb_01T).performClick(); // 单选按钮：无点击监听，点了即选中
        click(r, R.id.tvRechargeR);
        // Before any result is queued with PayTask.setNextResult, the payment ends with the
        // failure toast and the balance stays at 100.
        waitForToast("支付失败!");
        assertEquals(100.0, balance(), 1e-9);
        // The next payment returns this result string with resultStatus 9000, which the screen
        // then treats as success: it shows the success toast and finishes.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        click(r, R.id.tvRechargeR);
        waitForToast("支付成功!");
        assertTrue(r.isFinishing());
    }

    @Test
    public void viewMyRewards() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlReward);
        MyRewardActivity m = open(pc, MyRewardActivity.class);
        // The reward total and the single reward row come from the stub server's data for this
        // driver, and both load asynchronously.
        waitFor(() -> text(m, R.id.tvMoneyMR).equals("18.00"));
        waitFor(() -> screenText(m).contains("报单奖励"));
        String shown = screenText(m);
        assertTrue(shown, shown.contains("单笔奖励") && shown.contains("+ 8.0") && shown.contains("2024-05-18 23:05:00"));
    }

    @Test
    public void bankCardMistakes() {
        login();
        BingBankActivity b = Robolectric.buildActivity(BingBankActivity.class).setup().get();
        // This number differs from CARD only in its last digit, so it fails the card-number check
        // before the empty code is ever looked at.
        type(b, R.id.edBankCarBB, "6222021001112223332");
        click(b, R.id.tvBingBankBB);
        assertEquals("银行卡号有误，请核对!", toast());
        type(b, R.id.edBankCarBB, CARD);
        click(b, R.id.tvBingBankBB);
        assertEquals("验证码不能为空!", toast());
    }

    @Test
    public void withdrawalMistakes() {
        login();
        WithdrawalsActivity wd = Robolectric.buildActivity(WithdrawalsActivity.class,
                new Intent(app, WithdrawalsActivity.class).putExtra("tag", 1)).setup().get();
        waitFor(() -> text(wd, R.id.tvMoneyWD).equals("100.00"));
        // A lone "." is rejected as malformed before any range check runs.
        type(wd, R.id.edMoneyWD, ".");
        click(wd, R.id.tvWithDrawals);
        assertEquals("提现金额有误!", toast());
        type(wd, R.id.edMoneyWD, "0");
        click(wd, R.id.tvWithDrawals);
        assertEquals("提现金额不能为零!", toast());
        // 100.01 is one cent over the 100.00 available. The test then asserts that the field has
        // been reset to "0".
        type(wd, R.id.edMoneyWD, "100.01");
        click(wd, R.id.tvWithDrawals);
        assertEquals("提现金额不能大于可提现金额!", toast());
        assertEquals("0", text(wd, R.id.edMoneyWD));
        // 未绑卡：服务器拒绝
        type(wd, R.id.edMoneyWD, "30");
        code(wd, R.id.tvCodeW, R.id.edCodeWD, DRIVER_PHONE, "2");
        click(wd, R.id.tvWithDrawals);
        // Every local check passes, so the refusal comes from the server because no card is bound,
        // and the balance is left untouched.
        waitForToast("请先绑定银行卡!");
        assertEquals(100.0, balance(), 1e-9);
    }

    @Test
    public void rechargeMistakes() {
        login();
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The checks run in a fixed order: amount, code, payment method, then whether the chosen
        // method is available. Each later step fills in only the field the previous toast named.
        click(r, R.id.tvRechargeR);
        assertEquals("充值金额不能为空!", toast());
        type(r, R.id.edRechargeR, "50");
        click(r, R.id.tvRechargeR);
        assertEquals("验证码不能为空!", toast());
        type(r, R.id.edCodeR, "123456");
        click(r, R.id.tvRechargeR);
        assertEquals("请选择支付方式!", toast());
        // rb_02T picks the second payment method, which the screen reports as not yet available.
        r.findViewById(R.id.rb_02T).performClick();
        click(r, R.id.tvRechargeR);
        assertEquals("微信支付尚未开通!", toast());
    }
}

/*
 * Performs money arithmetic and formatting on BigDecimal values built from decimal strings. The
 * double overloads of add, sub, mul, div and round first turn each value into its Double.toString
 * text, so the BigDecimal holds the short decimal a user sees rather than the binary expansion of
 * the double. There are two kinds of formatting: format rounds to at most two decimals through a
 * shared pattern, while formatDecimal truncates. getDeductedMoney and getDiffMoney combine these
 * steps to compute the amount still to pay after vouchers are applied.
 */
package com.garsalia.ydw.utils;

import android.text.TextUtils;

import com.garsalia.frame.log.JYLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MoneyUtils {
    /**
     * The shared pattern drops trailing zeros and keeps at most two decimals, so "12.50" prints as
     * "12.5" and "3.0" as "3". DecimalFormat rounds HALF_EVEN by default, and every caller of
     * format(String) uses this one instance.
     */
    private static DecimalFormat formatter = new DecimalFormat("#.##");

    private MoneyUtils() {

    }

    // 两个Double数相加
    public static BigDecimal add(double v1, double v2) {
        // Going through Double.toString makes add(0.1, 0.2) return exactly 0.3 rather than
        // 0.30000000000000004.
        return add(Double.toString(v1), Double.toString(v2));
    }

    public static BigDecimal add(String v1, String v2) {
        // A string that is not a valid decimal makes the BigDecimal constructor throw
        // NumberFormatException; the sub and mul string overloads behave the same way.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2);
    }

    // 相除，保留两位小数，以后的数字四舍五入
    private static final int DEF_DIV_SCALE = 2;

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    // 相除，由scale参数指定精度，以后的数字四舍五入
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds HALF_UP at the given scale, so div(2, 3) gives 0.67 and div(10, 3) gives 3.33. A
        // zero divisor makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 格式化价格
    public static String format(double price) {
        return format(Double.toString(price));
    }

    /**
     * 保留小数点后两位数
     * @param number
     * @return
     */
    public static String formatDecimal(double number) {
        // The default constructor uses the current locale's symbols. With rounding DOWN the value
        // is truncated, so 12.349 becomes "12.34", and trailing zeros are not printed.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);// 小数点后的位数，代表精度
        decimalFormat.setGroupingSize(0);// 每多少位分隔一组
        decimalFormat.setRoundingMode(RoundingMode.DOWN);// 舍入规则
        return decimalFormat.format(number);
    }

    public static String format(BigDecimal price) {
        // A null amount formats as "0", whereas an empty string passed to format(String) yields
        // "".
        if (price == null)
            return "0";
        return MoneyUtils.format(price.toString());
    }

    public static String format(String price) {
        if (TextUtils.isEmpty(price))
            return "";
        String tmp = "";
        try {
            tmp = formatter.format(Double.parseDouble(price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    // 两个Double数相乘
    public static BigDecimal mul(double v1, double v2) {
        return mul(Double.toString(v1), Double.toString(v2));
    }

    public static BigDecimal mul(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2);
    }

    // 四舍五入，保留scale位小数
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one rounds the value to scale places with HALF_UP. Because the text of the
        // double is used, round(2.345, 2) gives 2.35 instead of falling just below the half.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 两个Double数相减
    public static BigDecimal sub(double v1, double v2) {
        return sub(Double.toString(v1), Double.toString(v2));
    }

    public static BigDecimal sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2);
    }

    public static String getDeductedMoney(String totalMoney,String deducting){
        BigDecimal total = new BigDecimal(totalMoney);
        BigDecimal deduct = new BigDecimal(deducting);
        // The comparison goes through doubles. When the deduction covers the whole total, the
        // result is clamped to "0".
        if (total.doubleValue() <= deduct.doubleValue()){
            return "0";
        }
        BigDecimal money = total.subtract(deduct);

        // The difference is truncated, not rounded: "50" minus "12.345" is 37.655, which returns
        // "37.65".
        return formatDecimal(money.doubleValue());
    }
/**
 *描述：通用选中电子劵后真实支付金额计算：
    单张券金额=总订单金额/总张数【保留两位小数，四舍五入】
    已选券抵扣总金额=选中券的张数* 单张券金额
    当前选择剩余付款金额=总金额-已选券抵扣总金额
    现金券拆分差价返还金额=总金额-（单张券金额*总张数）
    当前选择剩余付款金额=当前选择剩余付款金额-现金券拆分差价返还金额
 */
    /**
     * 获取拆分差价
     * @param totalMoney
     * @param total
     * @param ticketSize
     * @param number 每张票对应的座位数 比如3D就是3
     * @return
     */
    public static String getDiffMoney(String totalMoney,int total,int ticketSize,int number){
        // total is the seat count and ticketSize the number of selected seats. Example: totalMoney
        // "100", total 6, ticketSize 2, number 2. The unit price 100/6 rounds to 16.67, the card
        // payment of 33.34 leaves 66.66, and all seats at the unit price come to 100.02, so the
        // split difference is -0.02.
        BigDecimal decTotalMoney = new BigDecimal(totalMoney);//总金额
        BigDecimal decSum = new BigDecimal(total);//总座位数
        BigDecimal decTotalTicket = new BigDecimal(ticketSize);//总张数
        //单张券支付的金额
        BigDecimal decUnitPay = decTotalMoney.divide(decSum,2,BigDecimal.ROUND_HALF_UP);//保留两位小数,四舍五入
        JYLog.println("getDiffMoney unitPay（单张券金额，保留两位小数，四舍五入）="+decUnitPay.doubleValue());
        BigDecimal decCardPay = decUnitPay.multiply(decTotalTicket);//总卡支付金额
        JYLog.println("getDiffMoney  cardPay（已选券抵扣的总金额）="+decCardPay.doubleValue());
        BigDecimal decMoney = decTotalMoney.subtract(decCardPay);
        BigDecimal decTotalRealPay = decUnitPay.multiply(decSum);//实际支付总金额
        JYLog.println("getDiffMoney  decTotalRealPay="+decTotalRealPay.doubleValue());
        BigDecimal decDiffMoney = decTotalMoney.subtract(decTotalRealPay);//拆分差价
        JYLog.println("getDiffMoney  diffMoney="+decDiffMoney.doubleValue());
        BigDecimal decDiffSeatMoney;//座位差
        // Integer division turns seat counts into ticket counts and truncates; number must be
        // non-zero. In the example this gives 1 selected ticket out of 3.
        int seatCategory = ticketSize / number;//已选券对应的票数
        int sum = total / number;
        // The difference is split per ticket at two decimals HALF_UP and then multiplied by the
        // selected tickets. In the example -0.02/3 rounds to -0.01, so the selected seats are
        // credited -0.01.
        decDiffSeatMoney = decDiffMoney.divide(new BigDecimal(sum), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(seatCategory));//返还给座位的金额
        JYLog.println("getDiffMoney  seatDiffMoney="+decDiffSeatMoney.doubleValue());
        // In the example 66.66 - (-0.01) = 66.67, which formatDecimal returns as "66.67".
        BigDecimal resultMoney = decMoney.subtract(decDiffSeatMoney);
        JYLog.println("getDiffMoney  money="+resultMoney.doubleValue());
        return formatDecimal(resultMoney.doubleValue());
    }

}

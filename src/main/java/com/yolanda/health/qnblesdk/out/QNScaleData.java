/*
 * Turns one steady scale reading, plus the user's height in cm and gender, into weight, BMI and
 * body fat, each rounded to one decimal. convertData fills the fields in place and returns this,
 * so it chains after the empty constructor.
 */
package com.yolanda.health.qnblesdk.out;

import com.dravanex.scale.model.BleScaleData;

import java.util.Date;

/**
 * 秤的稳定测量结果: the weight and what it yields for the user it was measured for.
 */
public class QNScaleData {

    private Date measureTime;
    /**
     * kg
     */
    private double weight;
    private double bmi;
    /**
     * Body fat in percent, 0 when the scale measured no resistance.
     */
    private double bodyFat;

    public QNScaleData() {
    }

    /**
     * Fills this result from a steady reading for the user. BMI is weight / (height in m)²;
     * body fat is (weight - fat-free mass) / weight, with the fat-free mass from the Kyle
     * equation without its reactance term: -4.104 + 0.518 * height(cm)² / resistance
     * + 0.231 * weight + 4.229 * (1 for a man, 0 for a woman). Both are rounded to 0.1.
     *
     * @param device the scale that measured; the figures do not depend on it
     * @return this result
     */
    public QNScaleData convertData(QNBleDevice device, BleScaleData data, QNUser user) {
        this.measureTime = data.getMeasureTime();
        this.weight = data.getWeight();
        // Height arrives in cm. For 170 cm heightM is 1.7, so 70 kg gives 70 / 2.89 ≈ 24.22,
        // stored as 24.2.
        double heightM = user.getHeight() / 100.0;
        this.bmi = weight <= 0 ? 0 : round(weight / (heightM * heightM));
        int resistance = data.getResistance();
        // Without a resistance or a weight the formula has no input, so the percent stays at the 0
        // marker.
        if (resistance <= 0 || weight <= 0) {
            this.bodyFat = 0;
        } else {
            // Only the exact, case-sensitive string "male" counts as a man; any other value, null
            // included, counts as a woman.
            int male = "male".equals(user.getGender()) ? 1 : 0;
            // Example: 170 cm, 500 ohm, 70 kg, man: -4.104 + 0.518 * 28900 / 500 (29.94) + 16.17 +
            // 4.229 ≈ 46.24 kg fat-free, so (70 - 46.24) / 70 ≈ 33.9 %.
            double fatFreeMass = -4.104 + 0.518 * user.getHeight() * user.getHeight() / resistance
                    + 0.231 * weight + 4.229 * male;
            // A fat-free mass above the weight would give a negative percent; that is clamped to
            // 0.
            this.bodyFat = Math.max(0, round((weight - fatFreeMass) / weight * 100));
        }
        return this;
    }

    private static double round(double value) {
        // Scales by 10, rounds to the nearest long with halves going up, then scales back: 33.949
        // becomes 339.49, then 339, then 33.9.
        return Math.round(value * 10) / 10.0;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public double getWeight() {
        return weight;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    @Override
    public String toString() {
        return "QNScaleData{" +
                "measureTime=" + measureTime +
                ", weight=" + weight +
                ", bmi=" + bmi +
                ", bodyFat=" + bodyFat +
                '}';
    }
}

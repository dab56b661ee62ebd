/*
 * Holds a measured person's profile (id, height, gender, birthday, athlete flag, body shape, goal,
 * weight) and converts it into the BleUser model used by the scale layer. Instances come from the
 * package-private constructor followed by buildUser, which fills every field and returns the same
 * object. getBleUser maps gender strings to numeric codes and decides the athlete flag from age
 * plus shape/goal or athleteType. Parcel support writes nullable fields as sentinel values and
 * restores them in the same order.
 */
package com.yolanda.health.qnblesdk.out;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.model.BleUser;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.utils.QNDateUtils;
import com.yolanda.health.qnblesdk.utils.SelfMethodUtils;

import java.util.Date;

/**
 * 用户信息
 */
public class QNUser implements Parcelable {

    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int athleteType;
    /**
     * Shape and goal start as the NONE constants, but the Parcel constructor can set them to null
     * when it reads the -1 sentinel.
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double weight;


    /**
     * Package-private, so outside code cannot create a user directly.
     */
    QNUser() {
    }

    /**
     * Delegates to the full overload with weight 0.
     */
    QNUser buildUser(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape, UserGoal userGoal) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, 0);
    }

    /**
     * Overwrites every field on this object without validation and returns this, so one instance
     * can be rebuilt and chained.
     */
    QNUser buildUser(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape, UserGoal userGoal, double weight) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.weight = weight;
        return this;
    }

    /**
     * Converts the user passed in, not this instance. It returns null for a null user or an
     * unrecognised gender, so callers must handle null.
     */
    BleUser getBleUser(@Nullable QNUser qnUser) {
        if (qnUser == null) {
            QNLogUtils.logAndWrite("QNUser", "getBleUser--传递的用户为null");
            return null;
        }
        BleUser user = new BleUser();
        user.setBirthday(qnUser.getBirthDay());
        // -1 marks "no match". Only the exact lowercase strings "male" (1) and "female" (0) are
        // accepted, so "Male" makes the method return null.
        int gender = -1;
        if ("male".equals(qnUser.getGender())) {
            gender = 1;
        } else if ("female".equals(qnUser.getGender())) {
            gender = 0;
        }

        if (gender == -1) {
            QNLogUtils.error("QNUser", "设置的性别异常");
            return null;
        }
        user.setGender(gender);
        user.setHeight(qnUser.getHeight());
        user.setUserId(qnUser.getUserId());


        // Athlete mode needs an age above 17 and either an athletic shape/goal pair or athleteType
        // 1. For example, a 17-year-old with athleteType 1 gets 0, and an 18-year-old with
        // athleteType 1 gets 1.
        if (QNDateUtils.calcAge(qnUser.getBirthDay()) > 17 && (SelfMethodUtils.isAthletic(qnUser.getUserShape(), qnUser.getUserGoal()) || qnUser.getAthleteType() == 1)) {
            user.setAthleteType(1);
        } else {
            user.setAthleteType(0);
        }
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.height);
        dest.writeString(this.gender);
        // A null birthday is written as -1 milliseconds; the reader turns -1 back into null.
        dest.writeLong(this.birthDay != null ? this.birthDay.getTime() : -1);
        dest.writeInt(this.athleteType);
        // Enums are stored as ordinals, with -1 for null. The reader indexes values(), so the
        // constant order of UserShape and UserGoal must match on both sides.
        dest.writeInt(this.userShape == null ? -1 : this.userShape.ordinal());
        dest.writeInt(this.userGoal == null ? -1 : this.userGoal.ordinal());
        dest.writeDouble(this.weight);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A changed order corrupts every
     * following field.
     */
    protected QNUser(Parcel in) {
        this.userId = in.readString();
        this.height = in.readInt();
        this.gender = in.readString();
        long tmpBirthDay = in.readLong();
        this.birthDay = tmpBirthDay == -1 ? null : new Date(tmpBirthDay);
        this.athleteType = in.readInt();
        int tmpUserShape = in.readInt();
        // An ordinal outside the enum's range would throw here, so both ends must use the same
        // enum definition.
        this.userShape = tmpUserShape == -1 ? null : UserShape.values()[tmpUserShape];
        int tmpUserGoal = in.readInt();
        this.userGoal = tmpUserGoal == -1 ? null : UserGoal.values()[tmpUserGoal];
        this.weight = in.readDouble();
    }

    public static final Creator<QNUser> CREATOR = new Creator<QNUser>() {
        @Override
        public QNUser createFromParcel(Parcel source) {
            return new QNUser(source);
        }

        @Override
        public QNUser[] newArray(int size) {
            return new QNUser[size];
        }
    };

    @Override
    public String toString() {
        return "QNUser{" +
                "userId='" + userId + '\'' +
                ", height=" + height +
                ", gender='" + gender + '\'' +
                ", birthDay=" + birthDay +
                ", athleteType=" + athleteType +
                ", userShape=" + userShape +
                ", userGoal=" + userGoal +
                ", weight=" + weight +
                '}';
    }
}

/*
 * Holds the results of analysing a batch of accelerometer and gyroscope readings. It keeps eight
 * NTStatisticAnalyzeData slots (x, y, horizontal and z, each for filtered and for original data),
 * gyro-based stop and shake flags, a flag for estimating velocity from acceleration, the average
 * angular velocity and the sample counts behind it all. Getters are public, but every setter is
 * package-private, so only classes in this package can fill an instance in. Validity is fixed when
 * the object is built and cannot change later. Every statistic slot starts as its own non-null
 * object, so readers can call a getter before any setter has run.
 */
package com.sysazo.components.positioning2.location;

/**
 * 解析されたセンサーデータを保持するクラスです.
 */
public class NTAnalyzedSensorData {
    /**
     * Final and set only in the constructor, so an instance never switches between valid and
     * invalid after it is created.
     */
    private final boolean mIsValid;
    private NTStatisticAnalyzeData mAnalyzeAccelX;
    private NTStatisticAnalyzeData mAnalyzeAccelY;
    private NTStatisticAnalyzeData mAnalyzeAccelXY;
    private NTStatisticAnalyzeData mAnalyzeAccelZ;
    private NTStatisticAnalyzeData mAnalyzeAccelOrgX;
    private NTStatisticAnalyzeData mAnalyzeAccelOrgY;
    private NTStatisticAnalyzeData mAnalyzeAccelOrgXY;
    private NTStatisticAnalyzeData mAnalyzeAccelOrgZ;
    private boolean mIsStopFromGyro;
    /**
     * Not assigned in the constructor; it starts false by the Java default and changes only
     * through setShakeGyro.
     */
    private boolean mIsShakeGyro;
    private boolean mCanEstimableVelocityFromAccel;
    private int mAccelSensorCount;
    /**
     * Held as a plain int with no unit or scale applied here; the setter stores whatever integer
     * it is given.
     */
    private int mGyroAngleVelocity;
    private int mGyroSensorCount;

    /**
     * Gives an invalid, empty instance, the same as calling the boolean constructor with false.
     */
    public NTAnalyzedSensorData() {
        this(false);
    }

    /**
     * Each statistic field gets a fresh object, so two instances never share one by default. The
     * flags and counts are reset explicitly even though Java defaults would give the same values.
     */
    public NTAnalyzedSensorData(boolean isValid) {
        mIsValid = isValid;
        mAnalyzeAccelX = new NTStatisticAnalyzeData();
        mAnalyzeAccelY = new NTStatisticAnalyzeData();
        mAnalyzeAccelXY = new NTStatisticAnalyzeData();
        mAnalyzeAccelZ = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgX = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgY = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgXY = new NTStatisticAnalyzeData();
        mAnalyzeAccelOrgZ = new NTStatisticAnalyzeData();

        mIsStopFromGyro = false;
        mCanEstimableVelocityFromAccel = false;
        mAccelSensorCount = 0;
        mGyroAngleVelocity = 0;
        mGyroSensorCount = 0;
    }

    /**
     * 解析データとして利用可能かを返します.
     * @return 解析データとして利用可能である場合はtrue
     */
    public boolean isValid() {
        return mIsValid;
    }

    /**
     * 静止しているかを返します.
     * 
     * @return 静止しているならtrue
     */
    public boolean isStopFromGyro() {
        return mIsStopFromGyro;
    }

    /**
     * ジャイロセンサが振動しているかを返します. 
     * @return ジャイロが振動している場合trueを返します.
     */
    public boolean isShakeGyro() {
        return mIsShakeGyro;
    }

    /**
     * 加速度から速度を推定するかを返します.
     * @return 加速度から速度を推定する場合trueを返します.
     */
    public boolean canEstimableVelocityFromAccel() {
        return mCanEstimableVelocityFromAccel;
    }

    /**
     * 解析に使われた加速度センサのデータ数を返します.
     * @return 解析に使われた加速度センサのデータ数.
     */
    public int getAccelSensorCount() {
        return mAccelSensorCount;
    }

    /**
     * 解析に使われた加速度センサのデータ数を保持します.
     * @param count 解析に使われた加速度センサのデータ数
     */
    void setAccelSensorCount(int count) {
        // No range check is made, so zero or negative counts are stored as given.
        mAccelSensorCount = count;
    }

    /**
     * 加速度(x軸)の計算をした値の結果を取得します.
     * @return 加速度(x軸)の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelX() {
        return mAnalyzeAccelX;
    }

    /**
     * 加速度(x軸)の計算をした値の結果を保持します.
     * @param analyzeAccel 加速度(x軸)の計算をした値の結果
     */
    void setAnalyzeAccelX(NTStatisticAnalyzeData analyzeAccel) {
        // Replaces the reference rather than copying it: later changes to the passed object show
        // through the getter, and passing null makes the getter return null. The other statistic
        // setters below behave the same way.
        mAnalyzeAccelX = analyzeAccel;
    }

    /**
     * 加速度(y軸)の計算をした値の結果を取得します.
     * @return 加速度(y軸)の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelY() {
        return mAnalyzeAccelY;
    }

    /**
     * 加速度(y軸)の計算をした値の結果を保持します.
     * @param analyzeAccel 加速度(y軸)の計算をした値の結果
     */
    void setAnalyzeAccelY(NTStatisticAnalyzeData analyzeAccel) {
        mAnalyzeAccelY = analyzeAccel;
    }

    /**
     * 加速度(水平面)の計算をした値の結果を取得します.
     * @return 加速度(水平面)の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelXY() {
        return mAnalyzeAccelXY;
    }

    /**
     * 加速度(水平面)の計算をした値の結果を保持します.
     * @param analyzeAccel 加速度(水平面)の計算をした値の結果
     */
    void setAnalyzeAccelXY(NTStatisticAnalyzeData analyzeAccel) {
        mAnalyzeAccelXY = analyzeAccel;
    }

    /**
     * 重力加速度の計算をした値の結果を取得します.
     * @return 重力加速度の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelZ() {
        return mAnalyzeAccelZ;
    }

    /**
     * 重力加速度の計算をした値の結果を保持します.
     * @param analyzeAccelZ 重力加速度の計算をした値の結果
     */
    void setAnalyzeAccelZ(NTStatisticAnalyzeData analyzeAccelZ) {
        mAnalyzeAccelZ = analyzeAccelZ;
    }

    /**
     * 加速度(x軸)の計算をした値の結果を取得します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @return 加速度(x軸)の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgX() {
        return mAnalyzeAccelOrgX;
    }

    /**
     * 加速度(x軸)の計算をした値の結果を保持します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @param analyzeAccel 加速度(x軸)の計算をした値の結果
     */
    void setAnalyzeAccelOrgX(NTStatisticAnalyzeData analyzeAccel) {
        // Fills the slot for unfiltered data, which is kept separate from the filtered
        // mAnalyzeAccelX, so both versions can be read side by side.
        mAnalyzeAccelOrgX = analyzeAccel;
    }

    /**
     * 加速度(y軸)の計算をした値の結果を取得します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @return 加速度(y軸)の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgY() {
        return mAnalyzeAccelOrgY;
    }

    /**
     * 加速度(y軸)の計算をした値の結果を保持します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @param analyzeAccel 加速度(y軸)の計算をした値の結果
     */
    void setAnalyzeAccelOrgY(NTStatisticAnalyzeData analyzeAccel) {
        mAnalyzeAccelOrgY = analyzeAccel;
    }

    /**
     * 加速度(水平面)の計算をした値の結果を取得します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @return 加速度(水平面)の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgXY() {
        return mAnalyzeAccelOrgXY;
    }

    /**
     * 加速度(水平面)の計算をした値の結果を保持します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @param analyzeAccel 加速度(水平面)の計算をした値の結果
     */
    void setAnalyzeAccelOrgXY(NTStatisticAnalyzeData analyzeAccel) {
        mAnalyzeAccelOrgXY = analyzeAccel;
    }

    /**
     * 加速度(Z軸)の計算をした値の結果を取得します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @return 加速度(Z軸)の計算をした値の結果
     */
    public NTStatisticAnalyzeData getAnalyzeAccelOrgZ() {
        return mAnalyzeAccelOrgZ;
    }

    /**
     * 加速度(Z軸)の計算をした値の結果を保持します.
     * オリジナルデータで解析した結果です (フィルター反映前).
     * 
     * @param analyzeAccelOrgZ 加速度(Z軸)の計算をした値の結果
     */
    void setAnalyzeAccelOrgZ(NTStatisticAnalyzeData analyzeAccelOrgZ) {
        mAnalyzeAccelOrgZ = analyzeAccelOrgZ;
    }

    /**
     * 角速度の平均を取得します.
     * 
     * @return 角速度の平均値
     */
    public int getGyroAngleVelocity() {
        return mGyroAngleVelocity;
    }

    /**
     * 角速度の平均値を保持します.
     * 
     * @param gyroAngleVelocity 角速度の平均値
     */
    void setGyroAngleVelocity(int gyroAngleVelocity) {
        // Stored as given. The getter hands back the same int, so any rounding happens before this
        // call.
        mGyroAngleVelocity = gyroAngleVelocity;
    }

    /**
     * 解析に使われたジャイロセンサのデータ数を返します.
     * @return 解析に使われたジャイロセンサのデータ数
     */
    public int getGyroSensorCount() {
        return mGyroSensorCount;
    }

    /**
     * 解析に使われたジャイロセンサのデータ数を保持します.
     * @param count 解析に使われたジャイロセンサのデータ数
     */
    void setGyroSensorCount(int count) {
        mGyroSensorCount = count;
    }

    /**
     * ジャイロセンサが振動しているかどうかを保持します.
     * @param isShakeGyro ジャイロセンサが振動しているか
     */
    void setShakeGyro(boolean isShakeGyro) {
        mIsShakeGyro = isShakeGyro;
    }

    /**
     * 加速度から速度を推定するかを保持します.
     * @param canEstimableVelocityFromAccel 加速度から速度を推定するか
     */
    void setCanEstimableVelocityFromAccel(boolean canEstimableVelocityFromAccel) {
        mCanEstimableVelocityFromAccel = canEstimableVelocityFromAccel;
    }

    /**
     * 静止しているかどうかを保持します.
     * @param isStopFromGyro 静止しているか
     */
    void setStopFromGyro(boolean isStopFromGyro) {
        // The only place mIsStopFromGyro changes after construction; until it is called,
        // isStopFromGyro returns false.
        mIsStopFromGyro = isStopFromGyro;
    }
}

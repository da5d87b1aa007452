/*
 * A process-wide sensor hub. Callers record interest with requestSensor and removeRequest using
 * codes 1 (acceleration), 2 (magnetic field), 4 (orientation), 8 (gyroscope), 16 (proximity) and
 * 64 (pressure), and startSensor and stopSensor register or unregister the matching Android
 * sensors. startSensor counts existing requests before registering, and stopSensor only releases a
 * sensor when no requests remain, so callers call startSensor before requestSensor and
 * removeRequest before stopSensor. onSensorChanged keeps low-pass-filtered acceleration and
 * magnetic vectors, a running gyro sum, the last pressure and a near/far proximity state. While
 * orientation is started, a background thread combines the filtered vectors every 60 ms into a
 * heading sample adjusted for device posture and display rotation.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.sysazo.components.sensor.proximity.NTProximityData;

import guidance.listener.LocationFix;
import heading.HeadingSample;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SensorMonitor implements SensorEventListener, Runnable {
	
	/**
     * Constants
     */
	
	private final int bufferSize = 16;				// 要求バッファサイズ
 
	/**
	 * Half of this, 4.9 m/s², on one axis is the threshold run uses to decide the device posture.
	 */
	private static float gravity = 9.8f;	// 重力加速度 (m/s^2)
	
	/**
     * Singleton instance and accessor
     */
	
	/** シングルトンインスタンス */
	private static SensorMonitor instance = null;

	/** インスタンス取得 */
	public static synchronized SensorMonitor getInstance(Context context) {
		// Lazily created; once stopSensor clears the instance, the next call builds a fresh one
		// with an empty request list.
		if (null == instance)
			instance = new SensorMonitor(context);
		return instance;
	}
	
	/** 加速度フィルタ用の過去2回の履歴データ */
	private float accelXOld = 0f;
	private float accelYOld = 0f;
	private float accelZOld = 0f;
	private float accelXPrev = 0f;
	private float accelYPrev = 0f;
	private float accelZPrev = 0f;
	/**
	 * Filtered values read by getAcceleration and by the orientation thread.
	 */
	private float filteredAccelX = 0f;
	private float filteredAccelY = 0f;
	private float filteredAccelZ = 0f;
	
	/** 地磁気フィルタ用の過去2回の履歴データ */
	private float magXOld = 0f;
	private float magYOld = 0f;
	private float magZOld = 0f;
	private float magXPrev = 0f;
	private float magYPrev = 0f;
	private float magZPrev = 0f;
	private float filteredMagX = 0f;
	private float filteredMagY = 0f;
	private float filteredMagZ = 0f;
	
	/** 地磁気センサの精度 */
	
	private int accuracy = -1;
	
	/** タイムスタンプとジャイロ積算値 */
	
	private long accelTimestamp = 0;
	/**
	 * Stored in milliseconds, unlike the nanosecond accelerometer and gyro timestamps.
	 */
	private long magTimestamp = 0;
	/**
	 * Raw gyro samples summed with no time scaling until resetGyro.
	 */
	private float gyroSumX = 0f;
	private float gyroSumY = 0f;
	private float gyroSumZ = 0f;
	private long gyroTimestamp = 0;
	
	/** 気圧 */
	private float pressure = 1.1754944e-38f;
	
	/**
     * Wrapper Holders - Sensor
     */
	
	/** サービス */
	private final SensorManager sensorManager;
	
	/**
     * Wrapper Holders - Display
     */
	
	/** ディスプレイ */
	private final Display display;
	
	/**
     * Reflection
     */
	
	/** 画面回転取得メソッド */
	private Method rotationMethod = null;
	
	/**
     * Requests
     */
	
	/** 各要求 */
	private final List<Integer> requests;
	
	/**
     * Sensor Data
     */
	
	/** 方位 */
	private HeadingSample orientation = null;
 
	/** Proximity */
	private NTProximityData proximity = null;

	/**
	 * -1 means no proximity event has been seen yet; the first event replaces it with the sensor's
	 * maximum range.
	 */
	private float lastProximity = -1f;
	
	/**
     * センサ制御用スレッド
     */
	
	/** Orientation Thread */
	private Thread thread = null;

	/**
	 * コンストラクタ.
	 */
	private SensorMonitor(Context context) {
		// センサ・サービス接続
        this.sensorManager = (SensorManager)context.getSystemService(android.content.Context.SENSOR_SERVICE);
		// ディスプレイ・サービス取得
		this.display = ((WindowManager)context.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
		// メソッド検索
		findRotationMethod();		
		// 要求管理用リスト
		this.requests = new ArrayList<Integer>();
	}
	
	/**
	 * 加速度を更新.
	 * @param values 取得した加速度
	 */
	private void updateAccel(float[] values) {
		// An all-zero sample is skipped, so the filtered values and history stay as they were.
		if ( 0f == values[0] && 0f == values[1] && 0f == values[2] ) {
			return ;
		}
		// ローパスフィルタ
		filteredAccelX = lowPass(accelXOld, values[0]);
		// Each axis is filtered against the sample from two updates back (Old), not the previous
		// one.
		filteredAccelY = lowPass(accelYOld, values[1]);
		filteredAccelZ = lowPass(accelZOld, values[2]);
		// 値シフト
		accelXOld = accelXPrev;
		accelYOld = accelYPrev;
		accelZOld = accelZPrev;
		// The shift moves the previous sample into Old and stores this raw sample as Prev.
		accelXPrev = values[0];
		accelYPrev = values[1];
		accelZPrev = values[2];
	}

	/**
	 * 画面回転取得メソッドをReflectionで検索.
	 */
	private void findRotationMethod() {
		try {
			// If the lookup fails, rotationMethod stays null.
			rotationMethod = android.view.Display.class.getMethod("getRotation");
		} catch (Exception e) {
			// 見つからない場合は getOrientation を使用する
		}
	}
	
	/**
	 * 回転を取得.
	 * @param display ディスプレイ
	 * @return 回転情報
	 */
	private int getRotation(Display display) {
		try {
			// With a null rotationMethod the invoke throws, and the catch falls back to
			// getOrientation.
			return (Integer)rotationMethod.invoke(display);
		} catch (Exception e) {
			// 取得できない場合は旧メソッドで取得
			return display.getOrientation();
		}
	}
	
	/**
	 * 地磁気を更新.
	 * @param values 取得した地磁気
	 */
	private void updateMag(float[] values) {
		if ( 0f == values[0] && 0f == values[1] && 0f == values[2] ) {
			return ;
		}
		// ローパスフィルタ
		filteredMagX = lowPass(magXOld, values[0]);
		filteredMagY = lowPass(magYOld, values[1]);
		filteredMagZ = lowPass(magZOld, values[2]);
		// 値シフト
		magXOld = magXPrev;
		magYOld = magYPrev;
		magZOld = magZPrev;
		magXPrev = values[0];
		magYPrev = values[1];
		magZPrev = values[2];
	}

	/**
	 * 近接更新.
	 * @param value 取得した近接データ
	 */
	private void updateProximity(float value) {
		// A decrease gives NEAR and an increase gives FAR; an equal value changes nothing. With a
		// maximum range of 5, a first reading of 0 gives NEAR, while a first reading of 5 leaves
		// proximity null.
		float previous = lastProximity;
		// 値に変化がない
		if ( value == previous ) {
			return ;
		}
		lastProximity = value;
		// 更新
		proximity = new NTProximityData(value < previous ? NTProximityData.ProximityKind.NEAR : NTProximityData.ProximityKind.FAR);
		synchronized (requests) {
			// 要求リストの複製
			ArrayList<Integer> tmps = new ArrayList<Integer>(requests.size());
			tmps.addAll(requests);
			tmps.trimToSize();
		}
		return ;
	}

	/**
	 * 要求を追加.
	 * @param type センサ種類
	 * @return リクエスト状態
	 */
	public boolean requestSensor(int type) {
		// The list allows duplicates, so each call adds one entry and removeRequest removes one.
		synchronized (requests) {
			// 追加に失敗した場合
			if ( ! requests.add(type) ) {
				return false;
			}
			return true;
		}
	}

	/**
	 * 加速度を取得.
	 * @return 加速度
	 */
	public LocationFix getAcceleration() {
		// 要求が無い場合
		if ( countRequests(1) <= 0 ) {
			// Data is withheld unless at least one code-1 request exists; the filtered vector is
			// returned negated, with the raw event timestamp in nanoseconds.
			return null;
		}
		// 符号を反転して返す
		return new LocationFix(
				-1 * filteredAccelX,
				-1 * filteredAccelY,
				-1 * filteredAccelZ,
				accelTimestamp );
	}

	/**
	 * 角速度を取得.
	 * @return 角速度
	 */
	public guidance.listener2.LocationFix getAngularVelocity() {
		// 要求が無い場合
		if ( countRequests(8) <= 0 ) {
			return null;
		}
		// The sum runs since the last resetGyro, paired with the last gyro event time.
		return new guidance.listener2.LocationFix(gyroSumX, gyroSumY, gyroSumZ, gyroTimestamp);
	}

	/**
	 * 方位を取得.
	 * @return 方位
	 */
	public HeadingSample getOrientation() {
		// Read once into a local, so the null check and the clone use the same sample while the
		// thread replaces the field.
		HeadingSample current = orientation;
		// データ存在せず
		if ( null == current ) {
			return null;
		}
		// 要求が無い場合
		if ( countRequests(4) <= 0 ) {
			return null;
		}
		// 複製を返す
		return current.clone();
	}

	/**
	 * 気圧を取得.
	 * @return 気圧
	 */
	public float getPressure() {
		// Unlike the other getters, pressure is returned whether or not a request exists.
		return pressure;
	}
	
	/**
	 * リクエスト回数を取得 (要求が無い場合は0)
	 * @param type 種別
	 * @return 要求回数
	 */
	public int countRequests(int type) {

		int count = 0;

		synchronized (requests) {
			// Request is empty
			if ( requests.isEmpty() ) {
				return count;
			} 

			for ( Integer ii : requests ) {
				// ii is null or Type doesn't fit
				if ( null == ii || ii != type ) {
					continue ;
				}

				++count;
			}
		}

		return count;
	}

	/**
	 * 加速度フィルタ値のリセット.
	 */
	public void resetAccel() {
		// フィルタ履歴
		accelXPrev = 0f;
		accelYPrev = 0f;
		accelZPrev = 0f;
		accelXOld = 0f;
		accelYOld = 0f;
		accelZOld = 0f;
		// フィルタ済加速度
		filteredAccelX = 0f;
		filteredAccelY = 0f;
		filteredAccelZ = 0f;
	}
	
	/**
	 * ジャイロ積算値のリセット.
	 */
	public void resetGyro() {
		// Restarts gyro accumulation from zero.
		gyroSumX = 0f;
		gyroSumY = 0f;
		gyroSumZ = 0f;
	}
	
	/**
	 * 地磁気フィルタ値のリセット.
	 */
	public void resetMag() {
		// 同上
		magXPrev = 0f;
		magYPrev = 0f;
		magZPrev = 0f;
		magXOld = 0f;
		magYOld = 0f;
		magZOld = 0f;
		// フィルタ(ローパスフィルタ)済みの地磁気
		filteredMagX = 0f;
		filteredMagY = 0f;
		filteredMagZ = 0f;
	}

	/**
	 * センサ変化(API:SensorEventListenerのOverride).
	 * @param event センサイベント
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch( event.sensor.getType() ) {
		case Sensor.TYPE_ACCELEROMETER:
			// The raw event time in nanoseconds.
			accelTimestamp = event.timestamp;
			// ローパスフィルタにかける
			updateAccel(event.values.clone());
			break;
		// Timestamp goes from nanoseconds to milliseconds, e.g. 2500000000 ns becomes 2500 ms; the
		// accuracy is carried into each heading sample.
		case Sensor.TYPE_MAGNETIC_FIELD:
			// ローパスフィルタにかける
			updateMag(event.values.clone());
			// T: ナノ秒->ミリ秒
			magTimestamp = (event.timestamp / (1000 * 1000));
			// 地磁気の精度
			accuracy = event.accuracy;
			break;
		case Sensor.TYPE_GYROSCOPE:
			gyroTimestamp = event.timestamp;
			// Each sample is added with no time step, so the sum depends on the event rate.
			gyroSumX += event.values.clone()[0];
			gyroSumY += event.values.clone()[1];
			gyroSumZ += event.values.clone()[2];
			break;
		case Sensor.TYPE_PRESSURE:
			// Only the first value is kept.
			pressure = event.values[0];
			break;
		case Sensor.TYPE_PROXIMITY:
			// 初回は最大範囲を基準値とする
			if ( lastProximity == -1f ) {
				// The maximum range becomes the baseline, so the first reading is compared against
				// it.
				lastProximity = event.sensor.getMaximumRange();
			}
			updateProximity(event.values.clone()[0]);
			break;
		default:
			break;
		}
		return ;
	}

	/**
	 * 方位角推定スレッド.
	 */
	public void run() {
		// 回転行列
		float[] i = new float[16];
		// 画面の向きに合わせた回転行列
		float[] r = new float[16];
		// 向き
		float[] val = new float[3];
		// 変量
		float azimuth;
		float pitch;
		float roll;
		
		float rotation;
		
		// Loops until an exception; stopSensor's interrupt makes Thread.sleep throw
		// InterruptedException, which breaks the loop and ends the thread.
		while ( true ) {
			try {
				// センサデータが0ではない場合
				if ( 0f != filteredMagX || 0f != filteredMagY || 0f != filteredMagZ ) {
					// ディスプレイの回転値
					switch ( getRotation(display) ) {
					// Display rotation is turned into degrees and later added to the azimuth.
					case Surface.ROTATION_90:
						rotation = 90;
						break;
					case Surface.ROTATION_180:
						rotation = 180;
						break;
					case Surface.ROTATION_270:
						rotation = 270;
						break;
					case Surface.ROTATION_0:
					default:
						rotation = 0;
						break;
					}
					// 回転行列の算出
					float[] magMap = new float[] { filteredMagX, filteredMagY, filteredMagZ };
					// Uses the filtered acceleration as gravity and the filtered field; no
					// inclination matrix is requested.
					SensorManager.getRotationMatrix(i, null,
							new float[] { filteredAccelX, filteredAccelY, filteredAccelZ },
							magMap);
					// 重力の向きから端末の姿勢を判定し、座標系を変換する
					if ( filteredAccelZ >= gravity / 2f ) {
						// 画面が上向き
						SensorManager.remapCoordinateSystem(i,
								SensorManager.AXIS_X,
								SensorManager.AXIS_Y,
								r);
					} else
					// 画面が下向き
					if ( filteredAccelZ <= gravity * -1 / 2f  ) {
						// The 0x80 bit negates the axis, as in SensorManager's AXIS_MINUS_
						// constants.
						SensorManager.remapCoordinateSystem(i,
								SensorManager.AXIS_X | 0x80, // minus
								SensorManager.AXIS_Y,
								r);
						// Rotation is negated when the screen faces down.
						rotation *= -1;
					}
					// 縦向き
					else if ( filteredAccelY >= gravity / 2f ) {
						// Posture is taken from the first axis whose reading reaches half of
						// gravity, checking Z, then Y, then X: acceleration (0, 9.6, 1.2) fails on
						// Z, since 1.2 is under 4.9, and lands here as upright.
						SensorManager.remapCoordinateSystem(i,
								SensorManager.AXIS_X,
								SensorManager.AXIS_Z,
								r);
					}
					// 縦向き(逆さ)
					else if ( filteredAccelY <= gravity * -1 / 2f ) {
						SensorManager.remapCoordinateSystem(i,
								SensorManager.AXIS_X,
								SensorManager.AXIS_Z,
								r);
						rotation *= -1;
					}
					// 横向き
					else if ( filteredAccelX >= gravity / 2f ) {
						SensorManager.remapCoordinateSystem(i,
								SensorManager.AXIS_Z,
								SensorManager.AXIS_X | 0x80, // minus
								r);
						// Rotation is shifted by -90 for this landscape posture.
						rotation -= 90;
					}
					// 横向き(逆)
					else if ( filteredAccelX <= gravity * -1 / 2f ) {
						SensorManager.remapCoordinateSystem(i,
								SensorManager.AXIS_Z | 0x80, // minus
								SensorManager.AXIS_X,
								r);
						// Rotation is shifted by -270 for the reverse landscape posture.
						rotation -= 270;					
					} else {
						// いずれにも当てはまらない場合
						SensorManager.remapCoordinateSystem(i,
								SensorManager.AXIS_X,
								SensorManager.AXIS_Y,
								r);
						// With no axis at half gravity, display rotation is ignored.
						rotation = 0;
					}
					// 方位角の取得
			        SensorManager.getOrientation(r, val);
					// 変量取得
					azimuth = rotation + radToDeg(val[0]);
			        // Roll is negated before conversion.
			        pitch = radToDeg(val[1]);
			        roll = radToDeg(-val[2]);
					// 0-360度の範囲に収める
					if ( azimuth < 0f ) {
						// Wraps into 0 to 360, e.g. rotation -270 plus -120 gives -390, which is
						// stored as 330.
						azimuth = (360f + azimuth % 360f) % 360f;
					}
					// 360度含む場合
					else if ( 360f <= azimuth ) {
						// Rotation is at most 270 and getOrientation's azimuth lies within ±180
						// degrees, so the sum stays below 450 and one subtraction suffices: 270 +
						// 120 = 390 becomes 30.
						azimuth -= 360f;
					}
					// 実データ更新
					orientation = new HeadingSample((int)azimuth, (int)pitch, (int)roll, accuracy, magTimestamp);
				}
				// データクリア
				else {
					// An all-zero filtered field, for example after resetMag, clears the sample so
					// getOrientation returns null.
					orientation = null;
				}
				// 次の計算まで待機
				Thread.sleep(60);
			} catch (Exception ex) {	
				// 割り込み等で終了
				break;
			}
		}
	}
	
	/**
	 * 要求削除.
	 * @param type 種別
	 * @return 削除結果
	 */
	public boolean removeRequest(int type) {
		synchronized (requests) {
			int size = requests.size();
			// サーチ: 見つからない場合は -1
			int target = -1;
			for ( int ii = 0; ii < size; ++ii ) {
				// Only the first matching entry is removed, so one of several duplicate requests.
				if ( type == requests.get(ii) ) {
					target = ii;
					break;
				}
			}
			// 該当あり
			if ( -1 != target ) {
				try {
					requests.remove(target);
				} catch (Exception ex) {
					return false;
				}
			}
		}
		// Also true when no matching request was found.
		return true;
	}
	
	/**
	 * センサ開始.
	 * @param type センサ種別
	 * @return True: 開始完了、False: 失敗
	 */
	public boolean startSensor(int type) {
		// 方位取得
		if ( 4 == type ) {
			// 最初の要求の時だけ実行
			if ( 0 == countRequests(4) ) {
				// 加速度の個別要求が無い場合のみ登録
				if ( 0 == countRequests(1) ) {
					// Acceleration and magnetic listeners are registered only if no direct code-1
					// or code-2 request already did so, and the orientation thread is created
					// once.
					this.sensorManager.registerListener(this,
							this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_UI);
				}
				// 地磁気も、
				if ( 0 == countRequests(2) ) {
					this.sensorManager.registerListener(this,
							this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
							SensorManager.SENSOR_DELAY_UI);
				}
				// スレッドが無ければ開始
				if ( null == thread ) {
					thread = new Thread(this);
					// スレッド開始
					thread.start();
				}
			}
			// Returns true without checking whether registration succeeded.
			return true;
		}
		// 加速度・地磁気取得
		else if ( 1 == type || 2 == type ) {
			// 方位取得中の場合は登録済み
			if ( 0 != countRequests(4) ) {
				// Codes 1 and 2 otherwise pass through unchanged, since they equal
				// Sensor.TYPE_ACCELEROMETER and Sensor.TYPE_MAGNETIC_FIELD.
				type = -1;
			}
		}
		// 角速度取得
		else if ( 8 == type ) {
			type = Sensor.TYPE_GYROSCOPE;
		}
		// 近接取得
		else if ( 16 == type ) {
			type = Sensor.TYPE_PROXIMITY;
		}
		// 気圧取得
		else if ( 64 == type ) {
			type = Sensor.TYPE_PRESSURE;
		}
		// Unknown Type
		else {
			type = -1;
		}
		// 取得可能な場合
		if ( -1 != type ) {
			// Returns registerListener's result, which is false when the device has no default
			// sensor of that type.
			return this.sensorManager.registerListener(this,
					this.sensorManager.getDefaultSensor(type),
					SensorManager.SENSOR_DELAY_UI);
		}
		// Reached for unknown codes and for codes 1 or 2 while orientation is active.
		return true;
	}

	/**
	 * センサ停止.
	 * @param type センサ種別
	 */
	public void stopSensor(int type) {
		if ( 4 == type ) {
			// センサがもう利用されてない場合
			if ( 0 == countRequests(4) ) {
				// 加速度の個別要求が無い場合のみ解除
				if ( 0 == countRequests(1) ) {
					this.sensorManager.unregisterListener(this,
							this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
					// Filter history is cleared so a later start does not blend in old samples.
					resetAccel();
				}
				// 地磁気の方も、
				if ( 0 == countRequests(2) ) {
					this.sensorManager.unregisterListener(this,
							this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
					resetMag();
				}
				// スレッド停止と解除
				if ( null != thread ) {
					// The interrupt stops the thread through its sleep, and orientation is cleared
					// so getOrientation returns null at once.
					thread.interrupt();
					thread = null;
					orientation = null;
				}
			}
		}
		else {
			if ( 1 == type ) {
				// 加速度センサの場合(方位取得中は解除しない)
				if ( 0 == countRequests(4) && 0 == countRequests(1) ) {
					resetAccel();
					// Released only when neither an orientation nor a direct acceleration request
					// remains; 1357 does the same for the magnetic field.
					type = Sensor.TYPE_ACCELEROMETER;
				} else {
					type = -1;
				}
			}
			// 地磁気センサの場合
			else if ( 2 == type ) {
				// 同上
				if ( 0 == countRequests(4) && 0 == countRequests(2) ) {
					resetMag();
					type = Sensor.TYPE_MAGNETIC_FIELD;
				} else {
					type = -1;
				}
			}
			// ジャイロセンサの場合
			else if ( 8 == type ) {
				type = ( 0 == countRequests(8) ) ? Sensor.TYPE_GYROSCOPE : -1;
			}
			// 近接センサの場合
			else if ( 16 == type ) {
				// Proximity and pressure are unregistered without checking remaining requests.
				type = Sensor.TYPE_PROXIMITY;
			}
			// 気圧センサ
			else if ( 64 == type ) {
				type = Sensor.TYPE_PRESSURE;
			}
			else {
				type = -1;
			}
			// 個別取得センサで該当するとき
			if ( -1 != type ) {
				this.sensorManager.unregisterListener(this, this.sensorManager.getDefaultSensor(type));
			}
		}
		synchronized (requests) {
			// 空の場合はインスタンス削除
			if ( requests.isEmpty() ) {
				// An empty request list clears the singleton; callers still holding this object
				// keep using it, while getInstance builds a new one.
				instance = null;
			}
		}
	}
	
	/**
	 * ローパスフィルタ
	 * @param old 前
	 * @param current 現在
	 * @return フィルタ適用値
	 */
	private float lowPass(float old, float current) {
		// 90% of the current sample plus 10% of the older one: old 0 and current 10 give 9.0, and
		// old 10 and current 10 give 10.
		return (float)(current * 0.9) + (float)(old * 0.1);
	}

	/**
	 * ラジアンを角度に変換.
	 * @param angle_rad 角度(ラジアン)
	 * @return 角度(度)
	 */
	private float radToDeg(float angle_rad) {
		// For example, 1.5708 rad gives about 90 degrees.
		return (float)(angle_rad * 180.0f / 3.141592653589793);
	}

	/**
	 * 精度変化(API:SensorEventListenerのOverride).
	 * @param sensor センサ
	 * @param accuracy 精度
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
}

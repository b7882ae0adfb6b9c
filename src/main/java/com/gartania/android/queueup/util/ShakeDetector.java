/*
 * Detects a shake from accelerometer readings and calls a listener. The constructor registers for
 * accelerometer events right away. Each reading that arrives at least 70 ms after the last
 * accepted one is compared with that reading, and a large enough change per millisecond triggers
 * onShake. setShakeListener has to be called before the first qualifying reading, and
 * unregisterListener stops the events.
 */
package com.gartania.android.queueup.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 类ShakeDetector.java的实现描述：摇一摇检测器
 *
 */
public class ShakeDetector implements SensorEventListener
{
  /**
   * 灵敏度，值越小灵敏度越高
   */
  private static final int SHAKE_THRESHOLD = 3500;
  
  /**
   * Readings closer than this to the last accepted one are dropped, which also keeps the interval
   * in the speed formula above zero.
   */
  private static final int SHAKE_INTERVAL_MS = 70;

  private Context context;
  private SensorManager sensorManager;
  private Sensor accelerometer;
  private OnShakeListener shakeListener;

  public ShakeDetector( Context context )
  {
    this.context = context;
    registerListener();
  }
  public void registerListener()
  {
    // 传感器管理器
    sensorManager = (SensorManager) context
       .getSystemService( Context.SENSOR_SERVICE );
    // Without a sensor manager or an accelerometer, nothing is registered and no readings arrive.
    if ( sensorManager != null )
    {
      // 加速度传感器
      accelerometer = sensorManager
         .getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
    }
    if ( accelerometer != null )
    {
      // 注册监听器
      sensorManager.registerListener( this, accelerometer,
         SensorManager.SENSOR_DELAY_GAME );
    }
  }
  public void unregisterListener()
  {
    sensorManager.unregisterListener( this, accelerometer );
  }
  public void setShakeListener( OnShakeListener shakeListener )
  {
    this.shakeListener = shakeListener;
  }
  /**
   * Moves forward on every accepted reading, not only on shakes.
   */
  private long lastShakeTime = 0;
  @Override
  public void onAccuracyChanged( Sensor sensor, int accuracy ){}
  @Override
  public void onSensorChanged( SensorEvent event )
  { 
    long currentTime = System.currentTimeMillis();
    long interval = currentTime - lastShakeTime;
    if ( interval < SHAKE_INTERVAL_MS )
    {
       return;
    }
    lastShakeTime = currentTime;
    
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float deltaZ = z - lastZ;

    lastX = x;
    lastY = y;
    lastZ = z;

    // The length of the change vector is divided by the elapsed ms and scaled by 10000. A change
    // of 25 over 70 ms gives about 3571, which counts as a shake; the same change over 100 ms
    // gives 2500, which does not. The first reading is compared with zeros over the time elapsed
    // since 0, so its speed is near 0.
    double speed = Math.sqrt( deltaX * deltaX + deltaY * deltaY + deltaZ
         * deltaZ )
         / interval * 10000;

    // 达到速度阀值，发出提示
    if (speed >= SHAKE_THRESHOLD )
    {
      shakeListener.onShake();
    }
  }

  private float lastX;
  private float lastY;
  private float lastZ;

  public interface OnShakeListener
  {
    public void onShake();
  }
}

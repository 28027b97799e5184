/*
 * Reads the default accelerometer and passes a low-pass-filtered gravity vector to
 * ASNativeCore.sensorChanged. start() looks the sensor up once, arms a reset and registers this
 * listener. Each sample is copied on the callback and filtered in a task queued on the core view,
 * and stop() unregisters the listener.
 */
package com.bririmex.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ASSensor implements SensorEventListener
{
    // low-pass filter factor for the gravity estimate
    private static final float ALPHA = 0.8f;

    private SensorManager m_sensorManager;
    private Sensor m_accelerometer;
    /**
     * Filtered x, y, z, read and written only inside the queued tasks.
     */
    private final float[] gravity = new float[3];
    /**
     * When true, the next sample seeds gravity directly instead of being blended, so a restart
     * does not mix in stale values.
     */
    private boolean resetValues = true;

    public boolean m_firstInit = true;

    private void initInt()
    {
        // Runs once: later calls keep whatever the first lookup found, even if it was null.
        if(!m_firstInit) return;

        m_firstInit = false;
        m_sensorManager = (SensorManager) ASCore.core.context().getSystemService(Context.SENSOR_SERVICE);
        if(m_sensorManager != null) m_accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public boolean hasSensor()
    {
        initInt();
        if(m_sensorManager == null) return false;
        return m_accelerometer != null;
    }

    public void onSensorChanged(SensorEvent event)
    {
        // Ignores events from any sensor other than the one registered here.
        if(event.sensor != m_accelerometer) return;

        try
        {
            if (ASCore.core == null) return;
            if (ASCore.core.view() == null) return;
            // the event is reused by the framework: its values are read now, not on the GL thread
            final float[] values = event.values.clone();
            ASCore.core.view().queueEventAfterInit(() -> {
                try
                {

                    float x = values[0];
                    float y = values[1];
                    float z = values[2];

                    // Blends 80% old with 20% new: an old value of 0 and a sample of 10 give 0.8*0
                    // + 0.2*10 = 2.
                    if (!resetValues)
                    {
                        gravity[0] = ALPHA * gravity[0] + (1 - ALPHA) * x;
                        gravity[1] = ALPHA * gravity[1] + (1 - ALPHA) * y;
                        gravity[2] = ALPHA * gravity[2] + (1 - ALPHA) * z;
                    }
                    else
                    {
                        resetValues = false;
                        gravity[0] = x;
                        gravity[1] = y;
                        gravity[2] = z;
                    }

                    ASNativeCore.sensorChanged(gravity[0], gravity[1], gravity[2]);
                }
                catch (Exception ignored)
                {
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public void start()
    {
        initInt();

        if(!hasSensor()) return;
        resetValues = true;
        // Game-rate delivery; stop() unregisters this same listener instance.
        m_sensorManager.registerListener(this, m_accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop()
    {
        if(m_sensorManager != null) m_sensorManager.unregisterListener(this);
    }
}

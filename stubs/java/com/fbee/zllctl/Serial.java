// Stand-in for the Zigbee gateway SDK (a device, not served): a gateway holding the devices and
// scenes of zigbee_gateway.txt. Setting a device's state or running a scene changes its own state;
// releaseSource empties it.
package com.fbee.zllctl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Serial {
    private final List<DeviceInfo> devices = new ArrayList<>();
    private final Map<Short, String> sences = new LinkedHashMap<>();
    /** Per scene: the device uIds and the states it sets them to. */
    private final Map<Short, Map<Integer, Byte>> senceStates = new LinkedHashMap<>();
    private Context mContext;

    public Serial() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Serial.class.getResourceAsStream("/zigbee_gateway.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split(",");
                if (f[0].equals("device")) {
                    devices.add(new DeviceInfo(Integer.parseInt(f[1]), Short.parseShort(f[2]), f[3], Byte.parseByte(f[4])));
                } else if (f[0].equals("scene")) {
                    short id = Short.parseShort(f[1]);
                    sences.put(id, f[2]);
                    Map<Integer, Byte> states = new LinkedHashMap<>();
                    for (String set : f[3].split(";")) {
                        String[] s = set.split("=");
                        states.put(Integer.parseInt(s[0]), Byte.parseByte(s[1]));
                    }
                    senceStates.put(id, states);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    /** Copies of the gateway's devices, as a query would return them. */
    public synchronized List<DeviceInfo> getDevices() {
        List<DeviceInfo> copies = new ArrayList<>();
        for (DeviceInfo d : devices) {
            DeviceInfo copy = new DeviceInfo(d.getUId(), d.getDeviceId(), d.getDeviceName(), d.getDeviceState());
            copy.setBackgrountState(d.isBackgrountState());
            copies.add(copy);
        }
        return copies;
    }

    public synchronized Map<Short, String> getSences() {
        return new LinkedHashMap<>(sences);
    }

    public synchronized void setDeviceState(DeviceInfo info, int state) {
        setState(info.getUId(), (byte) state);
    }

    public synchronized void setSence(short senceId) {
        Map<Integer, Byte> states = senceStates.get(senceId);
        if (states != null) {
            for (Map.Entry<Integer, Byte> s : states.entrySet()) {
                setState(s.getKey(), s.getValue());
            }
        }
    }

    private void setState(int uId, byte state) {
        for (DeviceInfo d : devices) {
            if (d.getUId() == uId) {
                d.setDeviceState(state);
            }
        }
    }

    public synchronized void releaseSource() {
        devices.clear();
        sences.clear();
        senceStates.clear();
        mContext = null;
    }
}

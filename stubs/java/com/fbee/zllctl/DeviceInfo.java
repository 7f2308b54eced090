// Stand-in for the Zigbee gateway SDK (a device, not served): one device of the gateway.
package com.fbee.zllctl;

public class DeviceInfo {
    private final int uId;
    private final short deviceId;
    private final String deviceName;
    private byte deviceState;
    private boolean backgrountState;

    public DeviceInfo(int uId, short deviceId, String deviceName, byte deviceState) {
        this.uId = uId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceState = deviceState;
    }

    public int getUId() {
        return uId;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(byte deviceState) {
        this.deviceState = deviceState;
    }

    public boolean isBackgrountState() {
        return backgrountState;
    }

    public void setBackgrountState(boolean backgrountState) {
        this.backgrountState = backgrountState;
    }
}

package es.zaltaren.sdk.internal;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The access points of one Wi-Fi scan.
 */
public class WifiScanResult {

    public final List<ScanResult> scans;

    public WifiScanResult(List<ScanResult> scans) {
        this.scans = scans;
    }
}

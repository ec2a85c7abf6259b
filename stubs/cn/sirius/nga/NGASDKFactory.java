package cn.sirius.nga;

/**
 * Stand-in for the NGA (UC/Alibaba) ad SDK's factory: one SDK instance per process.
 */
public class NGASDKFactory {
    private static final NGASDK SDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return SDK;
    }
}

/*
 * Runnable that LogUploadCleaner.startAsync hands to a new thread. It runs the owner's cleanup and
 * upload, and logs any exception through FileLogger instead of letting it end the thread.
 */
package com.alrerix.uc.log;

public final class CleanupTask implements Runnable {
    public final LogUploadCleaner owner;

    /**
     * 构造函数
     *
     * @param owner {@link LogUploadCleaner}
     */
    public CleanupTask(LogUploadCleaner owner) {
        this.owner = owner;
    }

    /**
     * Runnable接口的run函数实现
     */
    @Override
    public final void run() {
        try {
            LogUploadCleaner.runCleanup(this.owner);

        } catch (Exception e) {
            FileLogger.logException(e);
        }
    }
}

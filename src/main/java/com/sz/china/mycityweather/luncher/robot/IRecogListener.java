package com.sz.china.mycityweather.luncher.robot;

/**
 * 语音识别的回调。RecogEventAdapter turns the speech SDK's events into these calls.
 */
public interface IRecogListener {

    /**
     * 引擎准备好，可以开始说话
     */
    void onAsrReady();

    /**
     * 检测到开始说话
     */
    void onAsrBegin();

    /**
     * 检测到说话结束
     */
    void onAsrEnd();

    /**
     * 临时识别结果
     */
    void onAsrPartialResult(String[] results, RecogResult recogResult);

    /**
     * 在线语义结果
     */
    void onAsrOnlineNluResult(String nluResult);

    /**
     * 最终识别结果
     */
    void onAsrFinalResult(String[] results, RecogResult recogResult);

    /**
     * 一次识别结束，没有错误
     */
    void onAsrFinish(RecogResult recogResult);

    /**
     * 一次识别结束，有错误
     */
    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String bestResultFromLocal, RecogResult recogResult);

    /**
     * 长语音识别结束
     */
    void onAsrLongFinish();

    /**
     * 音量，volumePercent为0-100
     */
    void onAsrVolume(int volumePercent, int volume);

    /**
     * 录到的音频数据
     */
    void onAsrAudio(byte[] data, int offset, int length);

    /**
     * 引擎退出
     */
    void onAsrExit();

    /**
     * 离线资源加载完成
     */
    void onOfflineLoaded();

    /**
     * 离线资源已释放
     */
    void onOfflineUnLoaded();
}

package com.zy.hospital.patient.presentation;

/**
 * Start-up requests of the launch screen.
 */
public interface LoadingPresenter {

    /**
     * Fetches the patient init data (page URLs, consultation index) and hands it to
     * {@link LoadingView#init}.
     */
    void initPatientUrl();

    /**
     * Asks whether versionCode is outdated: {@link LoadingView#needUpdate} or
     * {@link LoadingView#noUpdate}.
     */
    void checkUpdate(int versionCode);
}

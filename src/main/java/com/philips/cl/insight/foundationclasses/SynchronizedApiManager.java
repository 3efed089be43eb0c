/*
 * Wraps the APIManager client so calls on one instance run one at a time: each override takes the
 * instance's monitor and delegates to the superclass. The one exception is
 * recoverPasswordWithEmail, which delegates without taking the monitor.
 */
package com.philips.cl.insight.foundationclasses;

import java.util.List;

import net.garnenix.data.LoginData;
import net.garnenix.service.APIManager;

/**
 * Because login, logout and getToken share one monitor, a getToken call cannot interleave with a
 * login in progress on the same instance.
 */
public class SynchronizedApiManager extends APIManager {

    /**
     * Arguments pass unchanged to APIManager: server, appGuid, SSL flag and timeout.
     */
    public SynchronizedApiManager(String server, String appGuid, boolean useSsl, int timeout) {
        super(server, appGuid, useSsl, timeout);
    }

    @Override
	public synchronized String MyIP() {
		return super.MyIP();
	}

	@Override
	public synchronized boolean changePassword(String oldPasswordHash, String newPasswordHash) {
		return super.changePassword(oldPasswordHash, newPasswordHash);
	}

	@Override
	public synchronized boolean deleteDevice(String id) {
		return super.deleteDevice(id);
	}

	@Override
	public synchronized List getDevices(Boolean owned, Boolean children, String parent) {
		return super.getDevices(owned, children, parent);
	}

	@Override
	public synchronized boolean getRetryStatus() {
		return super.getRetryStatus();
	}

	@Override
	public synchronized String getSecurityQuestion(String email) {
		return super.getSecurityQuestion(email);
	}

	@Override
	public synchronized String getServer() {
		return super.getServer();
	}

	@Override
	public synchronized List getSharing(String deviceId) {
		return super.getSharing(deviceId);
	}

	@Override
	public synchronized String getToken() {
		return super.getToken();
	}

	@Override
	public synchronized boolean guest(String firstName, String lastName, String passwordHash,
			String questionId, boolean optIn) {
		return super.guest(firstName, lastName, passwordHash, questionId, optIn);
	}

	@Override
	public synchronized LoginData login(String username, String passwordHash) {
		return super.login(username, passwordHash);
	}

	@Override
	public synchronized LoginData loginHash(String hash1, String hash2) {
		return super.loginHash(hash1, hash2);
	}

	@Override
	public synchronized void logout() {
		super.logout();
	}

	@Override
	public synchronized String recoverPassword(String email, String answer) {
		return super.recoverPassword(email, answer);
	}

	/**
	 * Not synchronized, so this call does not wait for a slow login or device call on the same
	 * instance to finish.
	 */
	@Override
	public boolean recoverPasswordWithEmail(String email, String locale) {
		return super.recoverPasswordWithEmail(email, locale);
	}

	@Override
	public synchronized boolean registerDevice(String id, String name) {
		return super.registerDevice(id, name);
	}

	@Override
	public synchronized boolean registerUser(String fName, String lName, String city,
			String state, String country, String securityAnswer, String securityQuestionId) {
		return super.registerUser(fName, lName, city, state, country, securityAnswer, securityQuestionId);
	}

	@Override
	public synchronized boolean renameDevice(String id, String name) {
		return super.renameDevice(id, name);
	}

	@Override
	public synchronized boolean share(String devid, String email, boolean allowedit) {
		return super.share(devid, email, allowedit);
	}


}

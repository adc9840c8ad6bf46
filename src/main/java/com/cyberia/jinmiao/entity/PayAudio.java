/*
 * Wraps the payment answer one level deep: its flag and tip sit in updateAccount, not at the top
 * level.
 */
package com.cyberia.jinmiao.entity;

/**
 * payAudio 的返回。
 */
public class PayAudio {
	private UpdateAccount updateAccount;

	public UpdateAccount getUpdateAccount() {
		return updateAccount;
	}

	public void setUpdateAccount(UpdateAccount updateAccount) {
		this.updateAccount = updateAccount;
	}

	@Override
	public String toString() {
		return "PayAudio [updateAccount=" + updateAccount + "]";
	}

}

/*
 * Refreshes member data on the personal page. When a MemberInfo is parsed, its points, balance and
 * VIP validity are written into the saved account config. The page's updateAccountInfo then runs.
 * It runs after a parsed reply, after a null parse and after a network failure.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.api.MemberApi;
import com.solvalor.wifi.api.MemberApi.MemberInfo;
import com.solvalor.wifi.manager.ConfigManager.AccountConfig;
import com.solvalor.wifi.helper.AccountUtil;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * 会员信息请求回调
 */
class PersonalMemberCallback implements ResponseCallback {
	
	final PagerLayoutPersonal personal;
	//数据源
	private final MemberApi memberSource;
	
	PersonalMemberCallback(PagerLayoutPersonal personal, MemberApi api) {
		this.personal = personal;
		this.memberSource = api;
	}
	
	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onProgress(com.galbelix.toolkit.util.request.RequestConfig, long, long)
	 */
	@Override
	public void onProgress(RequestConfig reqCfg, long total, long current) {
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onSuccess(com.galbelix.toolkit.util.request.RequestConfig)
	 */
	@Override
	public void onSuccess(RequestConfig reqCfg) {
		//解析会员信息
		MemberInfo info = memberSource.parseMemberInfo(reqCfg);
		// A null info leaves the stored config unchanged, but the page is still updated below.
		if (info != null) {
			//加载本地账号配置
			AccountConfig config = AccountUtil.loadAccountConfig(personal.getContext(), true);
			//设置最新的会员信息
			config.point = info.bonus;
			// bonus goes to point, emoney to bean and timeLeave to vipIndate; every other config
			// field keeps its stored value.
			config.bean = info.emoney;
			config.vipIndate = info.timeLeave;
			//保存本地配置
			AccountUtil.saveAccountConfig(personal.getContext(), config);
		}
		//更新账号信息
		personal.updateAccountInfo();
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		// Even after a failure, updateAccountInfo runs, so the page redraws from what is already
		// stored.
		Logger.log(this, Log.ERROR, "Request member data failed. Exception: " + e);
		//更新账号信息
		personal.updateAccountInfo();
	}
	
}

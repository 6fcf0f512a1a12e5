package com.baidu.news.dynamicSo.presenters;

public abstract class TTSPrestenter$CallBack {
	public abstract void onDownLoad();

	public abstract void onContinue();

}

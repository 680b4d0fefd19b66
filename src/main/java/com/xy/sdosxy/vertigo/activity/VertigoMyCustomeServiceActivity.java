package com.xy.sdosxy.vertigo.activity;

/**
 * The customer service screen as the "mine" tab opens it: the same screen as VertigoCustomServiceActivity.
 */
public class VertigoMyCustomeServiceActivity extends VertigoCustomServiceActivity {
}

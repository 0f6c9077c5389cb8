/* 多利返本地页面共用的小工具。App 注入的桥接对象叫 sfxControl。 */
var sfx = {
	/* 解析地址里的 #名称|k-v_k-v 或 #k-v_k-v，返回 {page:名称, k:v, ...} */
	hash: function () {
		var h = location.hash.replace(/^#/, ''), r = {page: ''}, i = h.indexOf('|');
		if (i >= 0) {
			r.page = h.substring(0, i);
			h = h.substring(i + 1);
		} else if (h.indexOf('-') < 0) {
			r.page = h;
			h = '';
		}
		h.split('_').forEach(function (p) {
			var j = p.indexOf('-');
			if (j > 0) r[p.substring(0, j)] = p.substring(j + 1);
		});
		return r;
	},
	/* UTF-8 文字与 Base64 互转 */
	b64: function (s) { return btoa(unescape(encodeURIComponent(s))); },
	unb64: function (s) {
		try { return decodeURIComponent(escape(atob(decodeURIComponent(s || '')))); } catch (e) { return ''; }
	},
	/* URL 编码的文字 (空格可能是 +) */
	dec: function (s) {
		try { return decodeURIComponent((s || '').replace(/\+/g, ' ')); } catch (e) { return s || ''; }
	},
	/* 页面 -> App */
	send: function (domain, key, value) {
		if (window.sfxControl) sfxControl.getFromJsCallBack(domain, key, value);
	},
	/* App 回调地址，例如 sfx.callback('skip', 'YiKeType=TaoBao&...') */
	callback: function (name, query) {
		return 'http://www.shopapp.example/appcallback/' + name + (query ? '?' + query : '');
	},
	/* 回调参数里的对象：JSON -> Base64 -> URI 编码 (没有裸露的 =) */
	obj: function (o) { return encodeURIComponent(sfx.b64(JSON.stringify(o))); },
	/* 标题取自 #...sfxtitle-<Base64>，没有则用 def */
	title: function (def) {
		var t = sfx.unb64(sfx.hash().sfxtitle) || def, h = document.getElementById('title');
		document.title = t;
		if (h) h.textContent = t;
		return t;
	},
	text: function (id, s) { document.getElementById(id).textContent = s; },
	show: function (id, on) { document.getElementById(id).style.display = on ? '' : 'none'; }
};

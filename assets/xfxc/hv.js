// Shared helpers of the bundled village, specialty, product, comment and tour pages.
function esc(s) { return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;'); }
function $(id) { return document.getElementById(id); }
function SetFontSize(n) { document.body.style.fontSize = n + 'px'; }
function setFontSize(n) { SetFontSize(n); }
function images(list, onclick) {
	var html = '';
	for (var i = 0; list && i < list.length; i++)
		html += '<img src="' + esc(list[i].Url) + '" onclick="' + onclick + '(this.getAttribute(\'src\'))">';
	return html;
}
function stars(n) { var s = ''; for (var i = 0; i < 5; i++) s += i < n ? '★' : '☆'; return s; }
// Comment list pages: InitPage receives the list as a JSON string; each call appends one page.
function remarks(json, bridge) {
	var data = JSON.parse(json), html = '';
	for (var i = 0; data.LRemarks && i < data.LRemarks.length; i++) {
		var r = data.LRemarks[i], urls = [];
		for (var j = 0; r.LImages && j < r.LImages.length; j++) urls.push(r.LImages[j]);
		html += '<div class="remark"><b>' + esc(r.FUName) + '</b> <span class="star">' + stars(r.FRemarkScore) + '</span> <i>'
			+ esc(r.FCreateTime) + '</i><p>' + esc(r.FRemarkContent) + '</p>';
		for (var k = 0; k < urls.length; k++)
			html += '<img src="' + urls[k] + '" onclick="' + bridge + '.MagnifyImage(\'' + urls.join('|') + '\', this.getAttribute(\'src\'))">';
		html += '</div>';
	}
	$('list').innerHTML += html;
	$('total').innerText = '共' + data.FTotal + '条评论';
	$('more').style.display = $('list').children.length < data.FTotal ? 'block' : 'none';
}

/*
 * 会場図のスクリプト。
 * BoothActivity: ブースの div (#exhibitor_<code>) のタップ、アプリからの選択・ブックマーク色の切り替え。
 * アプリ側の nativeIF.onExhibitorClick(code) が出展者ダイアログを開く。
 * ダイアログ表示中はブースを画面端でも中央に寄せられるよう、#whole_screen の周りに
 * MARGIN px の余白を付ける (アプリはスクロール位置にこの余白を足している)。initMargin で元に戻す。
 */
var MARGIN = 5000;
var marginOn = false;

function boothOf(code) {
    return document.getElementById('exhibitor_' + code);
}

function addMargin() {
    if (!marginOn) {
        marginOn = true;
        document.getElementById('whole_screen').style.margin = MARGIN + 'px';
        window.scrollBy(MARGIN, MARGIN);
    }
}

/* ブースを選択する: タップされた div から (code, lx, ly, width)、アプリから (code) で呼ばれる */
function onExhibitorClick(code, lx, ly, width) {
    var booth = boothOf(code);
    if (booth) {
        booth.classList.add('highlight');
    }
    addMargin();
    if (window.nativeIF) {
        window.nativeIF.onExhibitorClick(code);
    }
}

/* ダイアログを閉じたときの余白の解除 (width, height は会場図全体の大きさ) */
function initMargin(width, height, code) {
    var whole = document.getElementById('whole_screen');
    whole.style.width = width + 'px';
    whole.style.height = height + 'px';
    if (marginOn) {
        marginOn = false;
        whole.style.margin = '0';
        window.scrollBy(-MARGIN, -MARGIN);
    }
}

function removeHighlighColor(code) {
    var booth = boothOf(code);
    if (booth) {
        booth.classList.remove('highlight');
    }
}

function setBookmarkColor(code) {
    var booth = boothOf(code);
    if (booth) {
        booth.classList.remove('default');
        booth.classList.add('bookmark');
    }
}

function removeBookmarkColor(code) {
    var booth = boothOf(code);
    if (booth) {
        booth.classList.remove('bookmark');
        booth.classList.add('default');
    }
}

/* SessionBoothRefineActivity の会場マーカー (place id): ネイティブ側の同名メソッドへ渡す */
function onMarkerClick(placeId) {
    if (window.nativeIF && window.nativeIF.onMarkerClick) {
        window.nativeIF.onMarkerClick(placeId);
    }
}

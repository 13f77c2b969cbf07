// Page side of the native bridge (see the web-engine stand-in): send() hands an event with its
// JSON extra to native code; window.onNativeEvent shows what native code sends back.
function send(name, extra) {
    var text = JSON.stringify(extra || {});
    if (window.nativeBridge) {
        window.nativeBridge.sendEvent(name, text);
    }
    show('已发送 ' + name + '：' + text);
}

function show(text) {
    var el = document.getElementById('reply');
    if (el) {
        el.textContent = text;
    }
}

function field(id) {
    return document.getElementById(id).value;
}

window.onNativeEvent = function (name, data) {
    show('收到 ' + name + '：' + JSON.stringify(data));
};

/* Functions PrivacyActivity calls once a page has loaded: each fills the spans of one class. */
function fill(name, text) {
    var list = document.getElementsByClassName(name);
    for (var i = 0; i < list.length; i++) {
        list[i].textContent = text;
    }
}
function setCompany(name) { fill('company', name); }
function textModify(appName) { fill('app', appName); }
function setVipContent(text) { fill('vip', text); }
function setqq(qq) { fill('qq', qq); }
function setNotice(text) { fill('notice', text); }

<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="biz" uri="/dorvotra-biz" %>
<!DOCTYPE html>
<html>
<head><title>Business chooser tags</title></head>
<body>
<p><a href="index.jsp">Back to the index</a></p>
<p>The lists come from the example's business tables, limited by the signed-in example user
(pooling areas '430100','430200', towns '43010001','43010002', user level 5).</p>
<form action="biz.jsp" method="post">
<h2>chooseperson</h2>
<table><biz:chooseperson id="person" name="person" buttonDisplay="2" readCards="1" afterChoosePersonEvent="personChosen"/></table>
<h2>choosecorp</h2>
<table><biz:choosecorp id="corp" name="corp" buttonDisplay="1" richdata="1"/></table>
<h2>choosemedicareperson</h2>
<table><biz:choosemedicareperson id="medicare" name="medicare" buttonDisplay="2"/></table>
<h2>chooseaaa027</h2>
<table><tr><biz:chooseaaa027 name="aaa027" required="true"/></tr></table>
<h2>chooseaab301</h2>
<table><tr><biz:chooseaab301 provinceRequired="true"/></tr></table>
<h2>choosebizandtreatment</h2>
<table><tr><biz:choosebizandtreatment id="bizTreatment"/></tr></table>
<h2>choosetownsandvillage</h2>
<table><tr><biz:choosetownsandvillage id="towns" required_aaf013="true"/></tr></table>
</form>
</body>
</html>

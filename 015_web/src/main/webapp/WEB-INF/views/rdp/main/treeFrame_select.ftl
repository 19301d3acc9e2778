<#-- 选择树：rdp/rdpTreeSelect.htm?id=树ID&type=checkbox|radio&value=已选值 -->
<#include "treeFrame_left.ftl">

<?xml version="1.0" encoding="UTF-8"?>
<!-- The hosts and processes discovered (proxy /list) or the index of this process (/indexlist):
     each Host, Process and Resource links to its resource page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/List">
    <html>
      <head><title>Processes</title></head>
      <body>
        <p><a href="/admin/intro.htm">(home)</a>
          <xsl:if test="@user"> user <xsl:value-of select="@user"/> (<xsl:value-of select="@level"/>)</xsl:if></p>
        <h2>Processes</h2>
        <ul><xsl:apply-templates select="*"/></ul>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="Host|Process|Resource">
    <li>
      <a href="{@id}/"><xsl:value-of select="@name"/></a>
      [<xsl:value-of select="@rctype"/>]
      <xsl:if test="@host"> <xsl:value-of select="@host"/>:<xsl:value-of select="@port"/></xsl:if>
      <xsl:if test="*"><ul><xsl:apply-templates select="*"/></ul></xsl:if>
    </li>
  </xsl:template>
</xsl:stylesheet>

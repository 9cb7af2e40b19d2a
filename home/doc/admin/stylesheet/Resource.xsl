<?xml version="1.0" encoding="UTF-8"?>
<!-- A resource of the tree: its ancestors, information, properties (each with a change form),
     commands (each a form with its parameters) and sub resources. Links are relative to the
     resource's own address, which ends with "/". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/Resource">
    <html>
      <head><title><xsl:value-of select="@name"/></title></head>
      <body>
        <p>
          <xsl:for-each select="Ancestry/Ancestor">
            <a href="{@id}"><xsl:value-of select="@name"/></a>
            <xsl:if test="position() != last()"> / </xsl:if>
          </xsl:for-each>
          <xsl:text> </xsl:text><a href="./">(reload)</a> <a href="/admin/intro.htm">(home)</a>
        </p>
        <h2><xsl:value-of select="@name"/> <small> [<xsl:value-of select="@rctype"/>]</small></h2>
        <xsl:if test="Info">
          <h3>Information</h3>
          <table border="1">
            <xsl:for-each select="Info">
              <tr><td><xsl:value-of select="@prompt"/></td><td><xsl:value-of select="@value"/></td></tr>
            </xsl:for-each>
          </table>
        </xsl:if>
        <xsl:if test="Prop">
          <h3>Properties</h3>
          <table border="1">
            <xsl:for-each select="Prop">
              <tr>
                <td><xsl:value-of select="@key"/></td>
                <td>
                  <form method="get" action="{@path}">
                    <xsl:choose>
                      <xsl:when test="@type = 'select'">
                        <select name="value">
                          <xsl:variable name="current" select="@value"/>
                          <xsl:for-each select="Option">
                            <option value="{@value}"><xsl:if test="@value = $current"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="@value"/></option>
                          </xsl:for-each>
                        </select>
                      </xsl:when>
                      <xsl:when test="@type = 'boolean'">
                        <input type="checkbox" name="value" value="true"><xsl:if test="@value = 'true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
                      </xsl:when>
                      <xsl:when test="@type = 'password'">
                        <input type="password" name="value"/>
                      </xsl:when>
                      <xsl:otherwise>
                        <input type="text" name="value" value="{@value}" size="40"/>
                      </xsl:otherwise>
                    </xsl:choose>
                    <input type="submit" value="Change"/>
                  </form>
                </td>
              </tr>
            </xsl:for-each>
          </table>
        </xsl:if>
        <xsl:if test="Command">
          <h3>Commands</h3>
          <xsl:for-each select="Command">
            <form method="get" action="{@path}">
              <b><xsl:value-of select="@name"/></b> - <xsl:value-of select="@desc"/><br/>
              <xsl:for-each select="Param">
                <xsl:value-of select="@prompt"/>:
                <xsl:choose>
                  <xsl:when test="@type = 'select'">
                    <select name="{@prompt}">
                      <xsl:for-each select="Option"><option value="{@value}"><xsl:value-of select="@value"/></option></xsl:for-each>
                    </select>
                  </xsl:when>
                  <xsl:when test="@type = 'boolean'"><input type="checkbox" name="{@prompt}" value="true"/></xsl:when>
                  <xsl:when test="@type = 'password'"><input type="password" name="{@prompt}"/></xsl:when>
                  <xsl:otherwise><input type="text" name="{@prompt}"/></xsl:otherwise>
                </xsl:choose>
                <br/>
              </xsl:for-each>
              <input type="submit" value="{@name}"/>
            </form>
          </xsl:for-each>
        </xsl:if>
        <xsl:if test="Resource">
          <h3>Sub resources</h3>
          <ul>
            <xsl:for-each select="Resource">
              <li><a href="{@id}/"><xsl:value-of select="@name"/></a> [<xsl:value-of select="@rctype"/>] <xsl:value-of select="@state"/></li>
            </xsl:for-each>
          </ul>
        </xsl:if>
        <xsl:apply-templates select="*[not(self::Ancestry or self::Info or self::Prop or self::Command or self::Resource)]"/>
      </body>
    </html>
  </xsl:template>
  <!-- Other elements (tables, lists, maps of bricks) are shown as nested tables of their attributes. -->
  <xsl:template match="*">
    <table border="1">
      <tr><th colspan="2"><xsl:value-of select="name()"/></th></tr>
      <xsl:for-each select="@*"><tr><td><xsl:value-of select="name()"/></td><td><xsl:value-of select="."/></td></tr></xsl:for-each>
      <xsl:if test="*"><tr><td colspan="2"><xsl:apply-templates select="*"/></td></tr></xsl:if>
    </table>
  </xsl:template>
</xsl:stylesheet>

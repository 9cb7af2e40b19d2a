include master.mak
include oneoone.mak

RESOURCES=resources\sample

# classes in each projects

SAMPLE= \
	com\quavotia\sample \

sample : sample.jar

sample.jar : $(SAMPLE)
	cd $(CLASSROOT)
	$(JAR) cvfm $(BEANSPATH)\flowboxes\$@ $(SRCPATH)\$(@B).mf $(?: =\*.class )\*.class $(RESOURCES)
	cd $(SRCPATH)

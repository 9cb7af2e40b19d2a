import com.quavotia.oneoone.workflow.*;
import com.quavotia.oneoone.document.element.IOISchema;

public class HelloJob implements UserJob {

AbstractFlowControl control;


//-- Global Variable Begin

int runs = 0;

//-- Global Variable End

public void execute(FlowContext context){

//-- execute function Begin

runs++;
context.getProperties().put("runs", String.valueOf(runs));

//-- execute function End

}

public void start(){

//-- start function Begin

runs = 0;

//-- start function End

}

public void stop(){

//-- stop function Begin



//-- stop function End

}

public void setFlowControl(AbstractFlowControl control){
this.control=control;
}

}
